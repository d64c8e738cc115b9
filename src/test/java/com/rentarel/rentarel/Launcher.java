/*
 * Runs the app's launcher activity for a look at it: it starts the back end, starts prosody
 * through its run script when nothing answers on local port 5222, opens the activity the manifest
 * names, prints the visible texts and saves a PNG of the decor view.
 */
package com.rentarel.rentarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the stand-ins (the back end in-process, prosody when it is down),
 * launches the manifest's launcher activity through the manifest's Application in Robolectric, prints the texts
 * on screen and writes target/screenshot.png. Not a test (its name keeps it out of `mvn test`); run it with
 * mvn -B -o test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        TestEnv.backend();
        // A successful connect means an XMPP server is already listening. Any failure falls
        // through to starting one, and waitFor blocks until the script exits.
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            System.out.println("prosody is up");
        } catch (Exception e) {
            new ProcessBuilder("prosody/run", "start").inheritIO().start().waitFor();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the manifest's launch intent at run time, so it is
        // not named in this code.
        Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, start).setup().get();
        // Runs posted main-thread work so the texts and drawing reflect the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + launcher.getName() + " (" + app.getClass().getName() + ")");
        print(root);
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png " + root.getWidth() + "x" + root.getHeight());
    }

    private static void print(View v) {
        // Hidden or gone views are skipped together with their whole subtree, so only what is on
        // screen is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        // Walks the tree depth first in child order, so texts print roughly top to bottom as laid
        // out.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
