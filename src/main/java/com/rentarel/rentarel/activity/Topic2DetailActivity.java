/*
 * Displays the activity_topic2detail layout and overrides only BaseActivity's initView hook.
 */
package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

public class Topic2DetailActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic2detail);
    }
}
