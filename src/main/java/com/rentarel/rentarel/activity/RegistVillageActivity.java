/*
 * Lets the user pick a community inside an area chosen earlier. The area id comes from the
 * "villageUrl" preference and is appended as pid to the area-list request, which a
 * LoadingCityPager in "village" mode loads. Setup follows the city screen: no title bar, pan mode
 * for the soft keyboard, then initView, initData and initEvent in that order. A pick returns the
 * community name under "option" and its id under "id".
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.domain.Address;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LoadingCityPager;

/**
 * 选择小区界面:可搜索,也可添加自己的小区(id为"0");返回小区名"option"和小区id"id"
 */
public class RegistVillageActivity extends Activity {
    ImageView mReturn;
    FrameLayout mFl;
    LoadingCityPager mLcp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in initView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //设置布局
        initView();
        //获取数据
        initData();
        //事件处理
        initEvent();
    }

    /*用来存放所有的事件*/
    private void initEvent() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        //先判断是否选择了区域，没有选择就不能往下走
        if (TextUtils.isEmpty(SPUtils.getString(this, "villageUrl", ""))) {
            Toast.makeText(this, "请先选择区域", Toast.LENGTH_SHORT).show();
            finish();
        }
        //获取小区链接
        String url = "http://api.example/app/index.jsp?pagesize=9999&act=getarea&username=admin&sign=YOUR_SIGN&pid=" + SPUtils.getString(this, "villageUrl", "");
        // Always null on the first pass of onCreate, so one pager is created per screen.
        if (mLcp == null) {
            mLcp = new LoadingCityPager(this, url, "village");
            mLcp.triggerLoadData();
            mLcp.setOnCityCheckedListener(new LoadingCityPager.OnCityCheckedListener() {
                @Override
                public void cityCheck(Address.Msg msg) {
                    //返回选择的小区
                    Intent intent = new Intent();
                    intent.putExtra("option", msg.options);
                    intent.putExtra("id", msg.id);
                    // Code 2 differs from the city screen's 0, so a single result handler can tell
                    // the two pickers apart by code alone.
                    setResult(2, intent);
                    finish();
                }
            });
        }
        // The pager fills the container found in initView.
        mFl.addView(mLcp);
    }

    private void initView() {
        setContentView(R.layout.activity_regist_village);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_village);
        mFl = (FrameLayout) findViewById(R.id.fl_village_regist);
    }
}
