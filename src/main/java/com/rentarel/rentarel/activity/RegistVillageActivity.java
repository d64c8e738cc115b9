package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.base.BaseActivity;

public class RegistVillageActivity extends BaseActivity {
    @Override
    protected void initView() {
    }
}
