/*
 * Base for title-less dialogs. Subclasses supply a layout id, and onCreateView inflates it, binds
 * ButterKnife fields, then calls initData with the saved state.
 */
package com.rentarel.rentarel.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 对话框的基类:加载getLayoutId()的布局,绑定控件后调用initData
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before initData, so the bound fields are set when initData runs.
        ButterKnife.bind(this, view);
        initData(savedInstanceState);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);
}
