/*
 * Frame that shows one of four states around a load: a null result means loading, then EMPTY,
 * ERROR or SUCCESS as returned by the subclass's initData. triggerLoadData resets to loading, runs
 * initData on a new thread and posts the result to the main thread, where refreshUIByState toggles
 * visibility. The success view is built the first time SUCCESS arrives and reused after that;
 * tapping the error view starts a new load.
 */
package com.rentarel.rentarel.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.utils.UIUtils;

/**
 * 加载页:依据加载结果显示加载中、空、错误或成功的视图
 */
public abstract class LoadingPager extends FrameLayout {
    /**
     * null means a load is in progress or has not finished yet.
     */
    private LoadedResult mResult;
    private View mLoadingView, mEmptyView, mErrorView, mSuccessView;

    public enum LoadedResult {
        EMPTY, ERROR, SUCCESS
    }

    public LoadingPager(Context context) {
        super(context);
        // The returned array order is loading, empty, error; the three lines below rely on it.
        View[] views = addStateViews(this, new Runnable() {
            @Override
            public void run() {
                triggerLoadData();
            }
        });
        mLoadingView = views[0];
        mEmptyView = views[1];
        mErrorView = views[2];
        refreshUIByState();
    }

    /**
     * 加入pager_state的加载中、空、错误视图并按此顺序返回;点击错误视图时重新加载
     */
    static View[] addStateViews(FrameLayout pager, final Runnable reload) {
        // Inflating with the pager as root attaches the state views directly to it.
        View.inflate(pager.getContext(), R.layout.pager_state, pager);
        View errorView = pager.findViewById(R.id.tv_pager_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload.run();
            }
        });
        // The error view is returned as found above, so its click listener stays attached.
        return new View[]{pager.findViewById(R.id.pb_pager_loading), pager.findViewById(R.id.tv_pager_empty), errorView};
    }

    private void refreshUIByState() {
        // For ERROR, only the error view is visible; for null, only the loading view is.
        mLoadingView.setVisibility(mResult == null ? VISIBLE : GONE);
        mEmptyView.setVisibility(mResult == LoadedResult.EMPTY ? VISIBLE : GONE);
        mErrorView.setVisibility(mResult == LoadedResult.ERROR ? VISIBLE : GONE);
        // initSuccessView is called once per pager, on the main thread, and only after a first
        // SUCCESS.
        if (mResult == LoadedResult.SUCCESS && mSuccessView == null) {
            mSuccessView = initSuccessView();
            addView(mSuccessView);
        }
        if (mSuccessView != null) {
            // Hidden rather than removed, so a reload that fails keeps the built view for the next
            // success.
            mSuccessView.setVisibility(mResult == LoadedResult.SUCCESS ? VISIBLE : GONE);
        }
    }

    /**
     * 在子线程中加载数据,结果在主线程中显示
     */
    public void triggerLoadData() {
        // The reset runs on the calling thread, so triggerLoadData must be called from the main
        // thread.
        mResult = null;
        refreshUIByState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadedResult result;
                try {
                    // Any exception from initData becomes ERROR, which shows the tap-to-retry
                    // view.
                    result = initData();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = LoadedResult.ERROR;
                }
                final LoadedResult loaded = result;
                // Each call posts its own result, so with overlapping loads the last one to finish
                // decides the state.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        mResult = loaded;
                        refreshUIByState();
                    }
                });
            }
        }).start();
    }

    //在子线程中调用
    protected abstract LoadedResult initData();

    protected abstract View initSuccessView();
}
