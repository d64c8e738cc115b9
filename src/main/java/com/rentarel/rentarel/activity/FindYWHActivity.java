package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.protocal.FindYWHProtocol;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.www.UserInfo;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 业委会:本小区业委会的成员(act getywh),经FindYWHProtocol的缓存加载
 */
public class FindYWHActivity extends BaseActivity {
    private List<UserInfo> mMembers;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("业委会");
    }

    @Override
    protected void initData() {
        LoadingPager pager = new LoadingPager(this) {
            @Override
            protected LoadedResult initData() {
                try {
                    mMembers = new FindYWHProtocol(getYWHParams()).loadData().msg;
                } catch (Exception e) {
                    return LoadedResult.ERROR;
                }
                return mMembers.isEmpty() ? LoadedResult.EMPTY : LoadedResult.SUCCESS;
            }

            @Override
            protected View initSuccessView() {
                return FindNeiborActivity.userList(FindYWHActivity.this, mMembers);
            }
        };
        ((FrameLayout) findViewById(R.id.fl_find)).addView(pager);
        pager.triggerLoadData();
    }

    /**
     * FindYWHProtocol的参数,值已编码
     */
    public static Map<String, String> getYWHParams() throws Exception {
        String act = "getywh";
        String username = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", act);
        params.put("username", URLEncoder.encode(username, "UTF-8"));
        params.put("sign", Md5Utils.getSignValue(act, username));
        params.put("mapid", SPUtils.getString(BaseApplication.getContext(), "Login_mapid", ""));
        return params;
    }

    public void finishPager(View v) {
        finish();
    }
}
