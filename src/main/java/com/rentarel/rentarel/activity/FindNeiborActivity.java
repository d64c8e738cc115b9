package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.base.BaseActivity;

public class FindNeiborActivity extends BaseActivity {
    @Override
    protected void initView() {
    }
}
