package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.LoadingPager;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.UserInfoBean;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.www.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邻居:本小区(Login_mapid)的用户,点击打开其资料
 */
public class FindNeiborActivity extends BaseActivity {
    private List<UserInfo> mUsers;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_list);
        ((TextView) findViewById(R.id.tv_find_title)).setText("邻居");
    }

    @Override
    protected void initData() {
        LoadingPager pager = new LoadingPager(this) {
            @Override
            protected LoadedResult initData() {
                try {
                    mUsers = getUsers("mapid=" + SPUtils.getString(BaseApplication.getContext(), "Login_mapid", "")).msg;
                } catch (Exception e) {
                    return LoadedResult.ERROR;
                }
                return mUsers.isEmpty() ? LoadedResult.EMPTY : LoadedResult.SUCCESS;
            }

            @Override
            protected View initSuccessView() {
                return userList(FindNeiborActivity.this, mUsers);
            }
        };
        ((FrameLayout) findViewById(R.id.fl_find)).addView(pager);
        pager.triggerLoadData();
    }

    /**
     * getuserinfo按条件cond(如"mapid=111")查用户,在子线程中调用
     */
    public static UserInfoBean getUsers(String cond) throws Exception {
        String act = "getuserinfo";
        String username = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
        Map<String, String> map = new HashMap<>();
        map.put("act", act);
        map.put("username", URLEncoder.encode(username, "UTF-8"));
        map.put("sign", Md5Utils.getSignValue(act, username));
        map.put("cond", URLEncoder.encode(cond, "UTF-8"));
        map.put("order", URLEncoder.encode("username asc", "UTF-8"));
        String json = OkHttpUtils.getStringResponse(OkHttpUtils.getRequest(map, OkHttpUtils.NO_CACHE));
        return new Gson().fromJson(json, UserInfoBean.class);
    }

    /**
     * 用户列表:每行姓名和地址,点击打开UserDetailActivity
     */
    public static ListView userList(final Activity activity, final List<UserInfo> users) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (UserInfo user : users) {
            Map<String, String> row = new HashMap<>();
            row.put("name", user.getName());
            row.put("address", user.getAddress());
            rows.add(row);
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(activity, UserDetailActivity.class);
            intent.putExtra("username", users.get(position).getUsername());
            activity.startActivity(intent);
        });
        return listView;
    }

    public void finishPager(View v) {
        finish();
    }
}
