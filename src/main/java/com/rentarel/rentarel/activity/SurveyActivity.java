/*
 * Shows the activity_survey layout as a static screen, with no data loading or event handling of
 * its own.
 */
package com.rentarel.rentarel.activity;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

/**
 * 关于聚事发现的界面
 */
public class SurveyActivity extends BaseActivity{
    @Override
    protected void initView() {
        setContentView(R.layout.activity_survey);
    }
}
