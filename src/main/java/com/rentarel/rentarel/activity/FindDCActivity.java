package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.base.BaseActivity;

public class FindDCActivity extends BaseActivity {
    @Override
    protected void initView() {
    }
}
