/*
 * Wraps one private SharedPreferences file named "config" for reading and writing strings and
 * booleans. Every call looks up the file through the given Context.
 */
package com.rentarel.rentarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具
 */
public class SPUtils {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and returns only after the change is stored, so the calling
        // thread waits for the write.
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Like putString, the write is committed synchronously.
        getSp(context).edit().putBoolean(key, value).commit();
    }
}
