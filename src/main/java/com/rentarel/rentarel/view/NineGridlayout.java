/*
 * Lays out up to nine square image thumbnails. setImagesData sizes the child list to the image
 * count, starts a Picasso load into each ImageView and requests layout. onMeasure and onLayout
 * both derive the cell size from the same width, totalWidth when set and otherwise the available
 * width minus padding, so measuring and placing agree. The column count chosen in setImagesData
 * drives both.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 九宫格图片:最多9张缩略图;1张时一个大格,4张时2x2,其他每行3张
 */
public class NineGridlayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    //图片之间的间距
    private int gap = 5;
    //九宫格的总宽度,0时用父控件给的宽度
    private int totalWidth;
    private int columns = 3;

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setImagesData(List<String> images) {
        // A null list gives 0 images, and longer lists are cut to nine: 12 URLs give count 9.
        int count = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        // One image gives 1 column, four give a 2x2 grid, and any other count, including 2, uses 3
        // columns.
        columns = count == 1 ? 1 : count == 4 ? 2 : 3;
        // 复用已有的ImageView
        while (getChildCount() > count) {
            // Surplus views are removed from the end and missing ones appended, so existing
            // ImageViews are reused when the grid is rebound.
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv);
        }
        for (int i = 0; i < count; i++) {
            // Every child, reused ones included, receives the image at its index.
            Picasso.with(getContext()).load(images.get(i)).into((ImageView) getChildAt(i));
        }
        requestLayout();
    }

    /**
     * 一格的边长:每行3格时的格宽,只有1张图时两格加一个间距那么大
     */
    private int cellSize(int width) {
        // Example: width 300 and gap 5 give (300 - 10) / 3 = 96; a single image gets 96 * 2 + 5 =
        // 197. Four images still use 96, so the 2x2 grid spans 197 of the 300 px.
        int cell = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = totalWidth > 0 ? totalWidth
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(width);
        // Rows round up: 5 images in 3 columns need 2 rows, and 0 images need 0 rows.
        int rows = (getChildCount() + columns - 1) / columns;
        // Every child is measured exactly to the cell size in both directions, so thumbnails are
        // square.
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Two rows of 96 with gap 5 and no padding give 96 * 2 + 5 = 197; an empty grid takes
        // height 0 with no padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        // Padding is added back to the content width before resolveSize fits both sizes into the
        // parent's constraints.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = totalWidth > 0 ? totalWidth : r - l - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: child 4 of 5 with cell 96 and gap 5 sits in column 1 and row 1, so left and
            // top are both 101 plus padding.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
