/*
 * Drives the QR scanner flow under Robolectric. The first test shows FirstFragment in a bare
 * FragmentActivity and clicks its scan icon. It then checks that the recorded intent targets
 * CaptureActivity, builds that activity from the same intent and checks that its back icon
 * finishes it. The second test feeds raw preview frames to the activity's camera through
 * ShadowCamera: a blank frame must leave the preview running, and a frame holding a QR code must
 * show the text, finish the activity and release the camera. Both idle the main looper so posted
 * work runs before the asserts.
 */
package com.rentarel.rentarel;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentarel.rentarel.activity.CaptureActivity;
import com.rentarel.rentarel.fragment.FirstFragment;
import com.rentarel.rentarel.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Test
    public void scanIconOpensCaptureAndBackCloses() {
        // FirstFragment is given a saved address before it is added.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "Login_address", "北京市,昌平区,阳光小区,1号楼1单元101房");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so the scan icon can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FirstFragment()).commitNow();
        host.findViewById(R.id.iv_first_scan).performClick();
        // The click only records the intent on the application shadow and nothing is launched, so
        // the test builds CaptureActivity itself from that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, next).setup().get();
        capture.findViewById(R.id.iv_capture_back).performClick();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void previewFrameWithQrCodeGivesText() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.sv_capture_preview);
        // No real surface exists, so the surface-changed callback is fired by hand; mCamera is
        // read only after this call.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        // The frame size is taken from the camera's parameters, not from the 480x640 passed above,
        // so the byte arithmetic below follows whatever preview size the activity set.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A white frame: nothing is read and the preview goes on.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Chroma 128 is neutral, so with luminance 255 the frame is plain white.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // A copy is handed over because the same array is drawn on below for the second frame.
        shadowCamera.invokePreviewCallback(frame.clone());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(shadowCamera.isPreviewing());

        String text = "阳光小区 1号楼1单元101房";
        // The UTF-8 hint keeps the Chinese characters intact in the 300x300 code.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luminance plane is written, with the code's top-left corner at (100,
                // 50), so module (0,0) lands at index 50*width+100; set modules become black (0).
                // The preview must be at least 400 wide and 350 high for this to stay inside the
                // plane.
                frame[(y + 50) * size.width + x + 100] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowCamera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(text, ((TextView) activity.findViewById(R.id.tv_capture_result)).getText().toString());
        // A successful read finishes the activity and releases the camera.
        assertTrue(activity.isFinishing());
        assertTrue(shadowCamera.isReleased());
    }
}
