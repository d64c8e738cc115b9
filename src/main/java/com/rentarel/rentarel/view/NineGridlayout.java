package com.rentarel.rentarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

public class NineGridlayout extends ViewGroup {
    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGap(int gap) {
    }

    public void setTotalWidth(int totalWidth) {
    }

    public void setImagesData(List<String> images) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
