/*
 * Logging helpers: the LOG methods use the caller's simple class name as the tag, and d uses the
 * fixed "rentarel" tag.
 */
package com.rentarel.rentarel.utils;

import android.util.Log;

/**
 * 日志工具,以类名为TAG
 */
public class LogUtils {
    private static final String TAG = "rentarel";

    public static void LOGD(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void LOGI(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void LOGE(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
