/*
 * Draws a vertical strip of the 27 index entries and turns touches on it into selections.
 * dispatchTouchEvent maps the touch's y to an index. Only when that index changes does it notify
 * the listener and show the entry in the optional TextView. Releasing or cancelling clears the
 * selection and hides the TextView. onDraw paints each entry centred in an equal-height slot and
 * highlights the selected one.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母导航条:按下或滑动到某个字母时通知监听器,并在textView中显示该字母
 */
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * -1 means no selection, so no entry is highlighted.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        mTextDialog = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) letters.length;
        // The text size is 80% of the smaller of slot height and view width, so entries fit in
        // both tall and narrow bars.
        mPaint.setTextSize(Math.min(h, getWidth()) * 0.8f);
        for (int i = 0; i < letters.length; i++) {
            //选中的字母为红色
            mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
            // Each entry is centred horizontally from its measured width.
            float x = (getWidth() - mPaint.measureText(letters[i])) / 2;
            // The baseline sits 80% of the way down each slot: with slots 20 px high, entry 0 is
            // drawn at y 16.
            canvas.drawText(letters[i], x, h * (i + 1) - h * 0.2f, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100 / 540 * 27 = 5, so "F". Indices outside 0..26 are
        // ignored below.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != mChoose && c >= 0 && c < letters.length) {
            mChoose = c;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        // Every event redraws, so the highlight follows the selection or disappears on release.
        invalidate();
        // Every event is consumed, so the whole gesture keeps arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
