/*
 * Screen that reuses the find-list layout with the title "申请入驻" and closes itself when finishPager
 * is called.
 */
package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

/**
 * 物业申请入驻(WYEmptyActivity的申请)
 */
public class WYIdentifyActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("申请入驻");
    }

    /**
     * Public with a single View parameter, the signature Android requires for a click handler
     * named in a layout.
     */
    public void finishPager(View v) {
        finish();
    }
}
