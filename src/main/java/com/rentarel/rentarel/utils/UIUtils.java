/*
 * Gives static access to the application Context and Resources, runs tasks and toasts on the main
 * thread, and converts dp to pixels.
 */
package com.rentarel.rentarel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.Toast;

import com.rentarel.rentarel.base.BaseApplication;

/**
 * UI相关的工具
 */
public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 在主线程中执行任务:已在主线程时直接执行,否则交给主线程的Handler
     */
    public static void postTaskSafely(Runnable task) {
        // Comparing Loopers tells whether the caller is on the main thread, so a main-thread
        // caller's task runs at once rather than after the queued work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            BaseApplication.getHandler().post(task);
        }
    }

    public static int dip2px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dip * density + 0.5f);
    }

    public static void toast(final String text) {
        // Routing through postTaskSafely lets toast be called from background threads as well as
        // the main thread.
        postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
