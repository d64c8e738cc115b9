/*
 * Shows a short toast with the given text by handing its creation to ThreadUtils.runInUiThread, so
 * callers on other threads can use it.
 */
package com.rentarel.rentarel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 创建在主线程中显示的弹出框
 */
public class ToastUtils {
    public static void toastSafely(final Context context, final String content) {
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UIUtils.getContext(),content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
