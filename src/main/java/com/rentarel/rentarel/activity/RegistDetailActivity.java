/*
 * Builds a full address inside one community, one server list per level: building, then unit, then
 * room. The community id comes from the "detailUrl" preference, and each reload appends the part
 * chosen so far, read from the "detailAddress" preference, as the prefix parameter. The activity
 * clears "detailAddress" when it opens and on back, so a partial choice never outlives the screen.
 * A pick ends with result 1 for the property-manager entry, result 0 for a room, or loads the next
 * level otherwise.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LoadingDetailPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 选择详细住址:楼号→单元→房号,选到"房"时结果码为0,地址存在"detailAddress";
 * 选择"物业管理人员注册"时结果码为1
 */
public class RegistDetailActivity extends Activity {
    ImageView mReturn;
    FrameLayout mFl;
    LoadingDetailPager mLdp = null;
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //每次打开都重新选择
        SPUtils.putString(BaseApplication.getContext(), "detailAddress", "");
        //设置布局
        initView();
        //获取数据
        initData();
        //事件处理
        initEvent();
    }

    private void initEvent() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the return icon also clears the partial address.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //没选到房号就返回时不留下选了一半的地址
        SPUtils.putString(BaseApplication.getContext(), "detailAddress", "");
        // After a back press the preference is empty, while a room pick leaves it as it was; a
        // caller reading code 0 can tell the two cases apart this way.
        super.onBackPressed();
    }

    private void initData() {
        //小区的户数链接,prefix为已选的部分
        mUrl = "http://api.example/app/index.jsp?act=gethouse&username=admin&sign=YOUR_SIGN&mapid="
                + SPUtils.getString(this, "detailUrl", "") + "&prefix=";
        // mUrl ends with "&prefix=", so the first load sends an empty prefix and gets the top
        // level.
        if (mLdp == null) {
            mLdp = new LoadingDetailPager(this, mUrl, "detail");
            mLdp.triggerLoadData();
            mLdp.setOnCityCheckedListener(new LoadingDetailPager.OnCityCheckedListener() {
                @Override
                public void cityCheck(String msg) {
                    // This is an exact text match on the list entry, not an id.
                    if (msg.equals("物业管理人员注册")) {
                        setResult(1);
                        finish();
                    } else if (msg.endsWith("房")) {
                        setResult(0);
                        finish();
                    } else {
                        //加载下一级:楼号→单元→房号
                        String detailAddress = SPUtils.getString(BaseApplication.getContext(), "detailAddress", "");
                        try {
                            // The prefix is percent-encoded because the chosen names contain
                            // non-ASCII characters. It is appended to the base URL each time,
                            // never to the previous URL.
                            mLdp.setUrl(mUrl + URLEncoder.encode(detailAddress, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The same pager reloads in place and shows its loading state again.
                        mLdp.triggerLoadData();
                    }
                }
            });
        }
        // Added once in onCreate; later levels reuse this view.
        mFl.addView(mLdp);
    }

    private void initView() {
        setContentView(R.layout.activity_regist_detail);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_detail);
        mFl = (FrameLayout) findViewById(R.id.fl_detail_regist);
    }
}
