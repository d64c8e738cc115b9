/*
 * Screen that shows the shared find-list layout with the title "组织" and closes itself when
 * finishPager is called.
 */
package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

/**
 * 发现的第六项(组织)
 */
public class FindZZActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("组织");
    }

    public void finishPager(View v) {
        finish();
    }
}
