package com.rentarel.rentarel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.www.UserInfo;

import java.util.List;

/**
 * 物业:查本小区的物业(identify为3的用户),有则打开WYDetailActivity,没有则打开WYEmptyActivity
 */
public class FindWYActivity extends BaseActivity {
    private List<UserInfo> mWY;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("物业");
    }

    @Override
    protected void initData() {
        LoadingPager pager = new LoadingPager(this) {
            @Override
            protected LoadedResult initData() {
                try {
                    String mapid = SPUtils.getString(BaseApplication.getContext(), "Login_mapid", "");
                    mWY = FindNeiborActivity.getUsers("mapid=" + mapid + " and identify=3").msg;
                } catch (Exception e) {
                    return LoadedResult.ERROR;
                }
                return LoadedResult.SUCCESS;
            }

            @Override
            protected View initSuccessView() {
                Intent intent = new Intent(FindWYActivity.this, mWY.isEmpty() ? WYEmptyActivity.class : WYDetailActivity.class);
                if (!mWY.isEmpty()) {
                    intent.putExtra("username", mWY.get(0).getUsername());
                }
                startActivity(intent);
                finish();
                return new View(FindWYActivity.this);
            }
        };
        ((FrameLayout) findViewById(R.id.fl_find)).addView(pager);
        pager.triggerLoadData();
    }

    public void finishPager(View v) {
        finish();
    }
}
