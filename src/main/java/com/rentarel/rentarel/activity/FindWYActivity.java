package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.base.BaseActivity;

public class FindWYActivity extends BaseActivity {
    @Override
    protected void initView() {
    }
}
