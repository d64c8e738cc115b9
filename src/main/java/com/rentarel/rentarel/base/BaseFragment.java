/*
 * Base fragment whose initView supplies the root view. initData and initEvent run later, in
 * onActivityCreated, once the host activity has been created.
 */
package com.rentarel.rentarel.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的基类:initView返回根布局,之后调用initData、initEvent
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views from initView exist here. It can run again whenever
        // the host activity is recreated.
        initData();
        initEvent();
    }

    protected abstract View initView();

    protected void initData() {
    }

    protected void initEvent() {
    }
}
