/*
 * Test screen for the cascading area picker. On creation it clears the saved detailAddress,
 * inflates the layout, adds a LodingDetai view built from the getarea URL, and wires the back
 * button. When the picker reports selected ids, it builds one getarea URL per id and gives them
 * back to the picker.
 */
package com.rentarel.rentarel.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LodingDetai;

import java.util.ArrayList;
import java.util.List;

public class Test extends Activity{
    LodingDetai mLcp;
    ImageView mReturn;
    FrameLayout mFl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets any previously chosen address before the picker loads.
        SPUtils.putString(BaseApplication.getContext(),"detailAddress","");
        // initView must come first, because initData adds the picker into mFl.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Log.e("Loding", "inidata");
        String url = "http://api.example/app/index.jsp?act=getarea&username=admin&sign=YOUR_SIGN&pid=25768";
        // 初始化控件的url
        if (mLcp == null) {
            mLcp = new LodingDetai(BaseApplication.getContext(), url);
            getDetail();
        }
        mFl.addView(mLcp);
    }

    public void getDetail() {
        Log.e("Loding", "getDetail");
        // Loads data first, then attaches the selection listener.
        mLcp.refreshData();
        mLcp.setOnDetailCheckedListener(new LodingDetai.OnDetailCheckedListener() {
            @Override
            public void detailCheck(List<String> msg) {
                // A null list only logs the stored "testtest" value, and the picker's URLs stay
                // unchanged.
                if (msg == null) {
                    String testtest = SPUtils.getString(BaseApplication.getContext(), "testtest", "");
                    Log.i("testtesttest",testtest);
                } else {
                    List<String> list = new ArrayList<String>();
                    for(String s : msg){
                        // Each id becomes the pid of a new getarea request, so ids "1" and "2"
                        // give two URLs.
                        list.add("http://api.example/app/index.jsp?act=getarea&username=admin&sign=YOUR_SIGN&pid=" +s);
                    }
                    mLcp.setUrl(list);
                }
            }
        });
    }
    private void initView() {
        setContentView(R.layout.activity_regist_detail);
        mReturn=(ImageView)findViewById(R.id.iv_return_regist_detail);
       mFl=(FrameLayout) findViewById(R.id.fl_detail_regist);

    }
}
