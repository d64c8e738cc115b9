package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.view.LodingDCPager;

/**
 * 调查:本小区的投票列表,点击打开VoteDetailActivity
 */
public class FindDCActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("调查");
    }

    @Override
    protected void initData() {
        LodingDCPager pager = new LodingDCPager(this, FindGSActivity.getUrl("getvote"));
        ((FrameLayout) findViewById(R.id.fl_find)).addView(pager);
        pager.triggerLoadData();
    }

    public void finishPager(View v) {
        finish();
    }
}
