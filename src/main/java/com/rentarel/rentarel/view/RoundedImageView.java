/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius follows the view's size.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的ImageView:绘制时裁成圆角矩形(首页头像)
 */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is an eighth of the shorter side: an 80x120 view gets 10 px corners.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw, so the image is painted only inside the rounded
        // path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
