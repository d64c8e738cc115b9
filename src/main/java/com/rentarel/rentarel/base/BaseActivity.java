/*
 * Base for screens: onCreate calls initView, initData, then initEvent, so subclasses set the
 * layout and find views before data or listeners use them.
 */
package com.rentarel.rentarel.base;

import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * 界面的基类:依次调用initView、initData、initEvent
 */
public abstract class BaseActivity extends RxFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initEvent() {
    }
}
