/*
 * Subclasses the support library's FragmentTabHost without adding behaviour; the two constructors
 * allow creation from code and from XML layouts.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面底部的导航,即support库的FragmentTabHost
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {
    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
