package com.rentarel.rentarel.fragment;

import android.view.View;

import com.rentarel.rentarel.base.BaseFragment;
import com.rentarel.rentarel.utils.UIUtils;

public class MsgFragment extends BaseFragment {
    @Override
    protected View initView() {
        return new View(UIUtils.getContext());
    }

    public void reLoad() {
    }
}
