/*
 * A FrameLayout that shows one of four child views (loading, empty, error or success) chosen by
 * the integer mCurState. Subclasses fetch data in initData, set mCurState to 1 (empty), 2 (error)
 * or 3 (success), then call refreshUIByState; any other value shows the loading view. The
 * constructor does not load anything, so a caller must start loading with triggerLoadData or
 * refreshData. readByLocal and writeToLoacl cache response text per URL in files under the "pager"
 * cache directory.
 */
package com.rentarel.rentarel.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.rentarel.utils.IOUtils;
import com.rentarel.rentarel.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 按url加载的页面:子类在initData中请求数据,设置mCurState(1空,2错误,3成功,其他为加载中)后调用refreshUIByState
 */
public abstract class LoadingPager01 extends FrameLayout {
    public String mUrl;
    public String mType;
    public Context mContext;
    /**
     * Starts at 0, so the constructor's refreshUIByState shows the loading view.
     */
    public int mCurState;
    /**
     * Every pager shares the one queue returned by BaseVolley.
     */
    public RequestQueue mRequestQueue = BaseVolley.getRequestQueue();
    private View mLoadingView, mEmptyView, mErrorView, mSuccessView;

    public LoadingPager01(Context context) {
        this(context, null, null);
    }

    public LoadingPager01(Context context, String url) {
        this(context, url, null);
    }

    public LoadingPager01(Context context, String url, String type) {
        super(context);
        mContext = context;
        mUrl = url;
        mType = type;
        // Elements 0 to 2 of the returned array are used as the loading, empty and error views,
        // and the Runnable reloads the page through triggerLoadData.
        View[] views = LoadingPager.addStateViews(this, new Runnable() {
            @Override
            public void run() {
                triggerLoadData();
            }
        });
        mLoadingView = views[0];
        mEmptyView = views[1];
        mErrorView = views[2];
        // mCurState is still 0 here, so initSuccessView is not called before the subclass
        // constructor has run.
        refreshUIByState();
    }

    /**
     * 按mCurState显示视图,成功时每次都取initSuccessView()的视图
     */
    public void refreshUIByState() {
        mLoadingView.setVisibility(mCurState < 1 || mCurState > 3 ? VISIBLE : GONE);
        mEmptyView.setVisibility(mCurState == 1 ? VISIBLE : GONE);
        mErrorView.setVisibility(mCurState == 2 ? VISIBLE : GONE);
        // initSuccessView runs on every success refresh; returning the same instance keeps it,
        // while a new instance replaces the old child view.
        if (mCurState == 3) {
            View view = initSuccessView();
            if (view != mSuccessView) {
                if (mSuccessView != null) {
                    removeView(mSuccessView);
                }
                mSuccessView = view;
                addView(view);
            }
        }
        // Checked outside the success branch so that an existing success view is hidden again when
        // the state leaves 3.
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurState == 3 ? VISIBLE : GONE);
        }
    }

    public void triggerLoadData() {
        // Resetting to 0 shows the loading view before initData starts the request.
        mCurState = 0;
        refreshUIByState();
        initData();
    }

    public void refreshData() {
        triggerLoadData();
    }

    private File getLocalFile(String url) {
        // The file name is the MD5 hex of the URL, so each URL maps to one fixed file.
        return new File(FileUtils.getDir("pager"), Md5Utils.encode(url));
    }

    //读取url对应的本地数据,没有时为null
    public String readByLocal(String url) {
        File file = getLocalFile(url);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the text read back has none of the stored line
            // separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(reader);
        }
    }

    //保存url对应的数据
    public void writeToLoacl(String url, String data) {
        try {
            // recreate is true, so an existing cache file for the URL is overwritten.
            FileUtils.writeFile(new ByteArrayInputStream(data.getBytes("UTF-8")), getLocalFile(url).getAbsolutePath(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract void initData();

    protected abstract View initSuccessView();
}
