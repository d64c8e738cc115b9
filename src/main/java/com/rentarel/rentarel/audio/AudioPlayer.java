/*
 * Plays PCM sound from a WAV asset by streaming it into an AudioTrack. play sets up and starts the
 * track, opens the asset past its header, then starts a thread that copies chunks into the track
 * until the stream ends. finish interrupts that thread, closes the stream, and stops and releases
 * the track; each step swallows its exceptions, so it can be called before play.
 */
package com.rentarel.rentarel.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.SurfaceHolder;

import com.rentarel.rentarel.base.BaseApplication;

import java.io.File;
import java.io.InputStream;

public class AudioPlayer {
	private AudioTrack audioTrack = null;
	private Thread writePCMThread = null;
	private File audioFile = null;
	private InputStream inputStream = null;
	/**
	 * One read fills at most 160000 bytes; the thread writes exactly the count read.
	 */
	private byte[] buffer = new byte[160000];

	public AudioPlayer() {
	}

	public void finish() {

		try {
			writePCMThread.interrupt();
		} catch (Exception e) {
		}

		try {
			inputStream.close();
		} catch (Exception e) {
		}

		try {
			audioTrack.stop();
			audioTrack.release();
		} catch (Exception e) {
		}
	}

	public void play() {
		this.initAudioTrack();
		try {
			inputStream = BaseApplication.getContext().getAssets().open("aaa.WAV");
			// skip the WAV header
			inputStream.skip(44);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		writePCMThread = new Thread(new Runnable() {
			public void run() {
				try {
					int len;
					// read returns -1 at the end of the asset, which ends the loop.
					while ((len = inputStream.read(buffer)) >= 0) {
						audioTrack.write(buffer, 0, len);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		writePCMThread.start();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated()");

	}

	private void initAudioTrack() {
		Log.e("initAudioTrack", "track");
		int bufsize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufsize * 2,
				AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(1f, 1f);
		// Started before any data is written; in stream mode it plays as the thread writes.
		audioTrack.play();
	}

}
