/*
 * Second home page: its view is the fragment_focus layout, inflated with the application context
 * and no parent, and nothing else is set up.
 */
package com.rentarel.rentarel.fragment;

import android.view.View;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseFragment;
import com.rentarel.rentarel.utils.UIUtils;

/**
 * 首页,关注Fragment
 */

public class FocusFragment extends BaseFragment {
    @Override
    protected View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.fragment_focus, null);
        return v;
    }
}
