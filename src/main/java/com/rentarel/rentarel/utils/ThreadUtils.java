/*
 * Queues the task on the application Handler every time, never running it inline, even when the
 * caller is already on that Handler's thread.
 */
package com.rentarel.rentarel.utils;

import com.rentarel.rentarel.base.BaseApplication;

public class ThreadUtils {
    public static void runInUiThread(Runnable task) {
        BaseApplication.getHandler().post(task);
    }
}
