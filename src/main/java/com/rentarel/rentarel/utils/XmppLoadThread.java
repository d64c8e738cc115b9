package com.rentarel.rentarel.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public abstract class XmppLoadThread {
	private  Context context;
	protected abstract Object load();
	boolean isHint = true;
	ProgressDialog mdialog;
	@SuppressLint("NewApi")
	public XmppLoadThread(Context _mcontext) {
		this.context=_mcontext;
		AsyncTask<Void, Integer, Object> mTask = new AsyncTask<Void, Integer, Object>() {
			@Override
			protected void onPreExecute() {
				if (isHint) {
					Log.d("isHint","isHint");
				}
			};
			@Override
			protected Object doInBackground(Void... params) {
				return load();
			}
			@Override
			protected void onPostExecute(Object result) {
					// result() runs unless a hint dialog was shown and is gone (dismissed), in which
					// case the result is dropped. Exceptions from result() are printed, not rethrown.
					if ((!isHint) || mdialog == null || mdialog.isShowing()) {
						try {
							result(result);
							if (isHint) {
								if (mdialog != null && mdialog.isShowing()) {
									mdialog.dismiss();
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
			}

		};
		mTask.execute();
	}
	protected abstract void result(Object result);

}
