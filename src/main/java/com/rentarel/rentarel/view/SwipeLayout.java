/*
 * Implements a swipe-to-reveal row. The last child slides left over the first child, by up to the
 * first child's width, using translationX rather than a new layout. onInterceptTouchEvent decides
 * when a horizontal drag begins, onTouchEvent follows the finger, and releasing snaps the row open
 * or closed. open and close tell the single SwipeListener only when the state really changes,
 * which RecyclerSwipeAdapter relies on to track open positions.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑的条目: 最上面的子view(最后一个)向左滑开, 露出下面的子view(第一个, 如删除按钮)
 */
public class SwipeLayout extends FrameLayout {
    private boolean mOpen;
    /**
     * mStartTranslation holds the offset at touch-down, so dragging an open row continues from its
     * open position rather than jumping to 0.
     */
    private float mDownX, mDownY, mStartTranslation;
    private boolean mDragging;
    private final int mTouchSlop;
    private SwipeListener mSwipeListener;

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public SwipeListener getSwipeListener() {
        return mSwipeListener;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /** 滑开的距离: 下面那个view的宽度 */
    private int getDragDistance() {
        // With fewer than two children there is nothing to reveal, so the distance is 0 and the
        // surface never moves.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        getSurfaceView().setTranslationX(-getDragDistance());
        // The translation is set on every call, but the listener fires only on a real change, so
        // repeated open calls do not notify again.
        if (!mOpen) {
            mOpen = true;
            if (mSwipeListener != null) mSwipeListener.onOpen(this);
        }
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
        if (mOpen) {
            mOpen = false;
            if (mSwipeListener != null) mSwipeListener.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //还没测量时打开的条目, 量好后再滑开
        if (mOpen) {
            // If open ran before the first layout, the hidden child's width may have been 0 then;
            // reapplying the offset after layout slides the surface the full measured distance.
            getSurfaceView().setTranslationX(-getDragDistance());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartTranslation = getSurfaceView().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            // A drag starts only when horizontal travel exceeds the touch slop and also the
            // vertical travel, so a vertical list scroll is not taken as a swipe.
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Stops the parent, such as the RecyclerView, from intercepting the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning true takes the gesture from the children, and the remaining events go to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = getSurfaceView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a distance of 200, moving the finger 150 px left from closed gives
                // -150. Moving right is clamped to 0, and moving 300 left is clamped to -200.
                float x = mStartTranslation + ev.getX() - mDownX;
                getSurfaceView().setTranslationX(Math.max(-getDragDistance(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Snaps at the halfway mark: with a distance of 200, -120 opens and -80 closes.
                // The listener fires only if the state flips.
                if (getSurfaceView().getTranslationX() < -getDragDistance() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
