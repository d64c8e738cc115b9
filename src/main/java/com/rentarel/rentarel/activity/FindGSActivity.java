package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LodingGSPager;

/**
 * 公示:本小区的公示列表,点击打开FindGSDetailActivity
 */
public class FindGSActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("公示");
    }

    @Override
    protected void initData() {
        LodingGSPager pager = new LodingGSPager(this, getUrl("getnotice"));
        ((FrameLayout) findViewById(R.id.fl_find)).addView(pager);
        pager.triggerLoadData();
    }

    /**
     * 本小区(Login_mapid)的列表地址,act为getnotice或getvote
     */
    public static String getUrl(String act) {
        String username = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
        return "http://api.example/app/index.jsp?act=" + act + "&username=" + username + "&sign="
                + Md5Utils.getSignValue(act, username) + "&mapid=" + SPUtils.getString(BaseApplication.getContext(), "Login_mapid", "");
    }

    public void finishPager(View v) {
        finish();
    }
}
