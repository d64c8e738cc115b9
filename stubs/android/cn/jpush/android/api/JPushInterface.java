/*
 * Every method is static and stateless, so calls may come in any order or number.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service SDK, which no registry serves. It keeps only the calls the app
 * makes: there is no push server here, so init and the resume/pause statistics just log, and
 * clearAllNotifications clears the app's notifications.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        Log.i(TAG, "push service stand-in: init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
