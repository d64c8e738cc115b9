/*
 * Lets the user pick a city. onCreate removes the title bar and makes the window pan for the soft
 * keyboard. It then runs initView, initData and initEvent in that order, because initData adds the
 * pager to the FrameLayout that initView looks up. initData builds a LoadingCityPager for the
 * top-level area list, starts its load and listens for a pick; a pick returns the chosen name and
 * id to the caller.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.domain.Address;
import com.rentarel.rentarel.view.LoadingCityPager;

/**
 * 选择城市界面:返回选择的城市名"option"和城市id"id"
 */
public class RegistCityActivity extends Activity {
    ImageView mReturn;
    FrameLayout mFl;
    LoadingCityPager mLcp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens in initView, or
        // Android throws.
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
        //城市是最上一级,pid为0
        String url = "http://api.example/app/index.jsp?pagesize=9999&act=getarea&username=admin&sign=YOUR_SIGN&pid=0";
        // mLcp is always null on the first pass of onCreate, so a new pager is created here.
        if (mLcp == null) {
            mLcp = new LoadingCityPager(this, url, "city");
            mLcp.triggerLoadData();
            mLcp.setOnCityCheckedListener(new LoadingCityPager.OnCityCheckedListener() {
                @Override
                public void cityCheck(Address.Msg msg) {
                    //返回选择的城市
                    Intent intent = new Intent();
                    intent.putExtra("option", msg.options);
                    intent.putExtra("id", msg.id);
                    // Code 0 is also the value Android returns when the screen is left with back,
                    // which carries no intent. Only a pick attaches "option" and "id".
                    setResult(0, intent);
                    finish();
                }
            });
        }
        // The pager is a FrameLayout itself and fills the container found in initView.
        mFl.addView(mLcp);
    }

    private void initView() {
        setContentView(R.layout.activity_regist_city);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_city);
        mFl = (FrameLayout) findViewById(R.id.fl_city_regist);
    }
}
