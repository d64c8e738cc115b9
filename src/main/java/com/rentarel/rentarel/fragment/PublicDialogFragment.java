package com.rentarel.rentarel.fragment;

import android.os.Bundle;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseDialogFragment;

public class PublicDialogFragment extends BaseDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publicdialog;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
