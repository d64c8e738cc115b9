/*
 * Calls View.postOnAnimation, available from API 16, so a Runnable runs on the next animation
 * frame.
 */
package com.rentarel.rentarel.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
