/*
 * Settings menu that routes taps on its rows and buttons to other screens or dialogs. initView
 * finds the rows, the logout button and the back image by id, and initEvent gives them all one
 * listener that switches on the tapped view's id. The message row opens Setting2MsgActivity, the
 * ll_setting_lj row opens SurveyActivity and the ll_setting_pf row only shows a toast. The cache
 * and logout actions each show a dialog fragment instead of acting directly.
 */
package com.rentarel.rentarel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.fragment.CacheDialogFragment;
import com.rentarel.rentarel.fragment.LogoutDialogFragment;
import com.rentarel.rentarel.utils.UIUtils;

public class SettingActivity extends BaseActivity {
    //消息设置

    private LinearLayout mLinearLayoutMsg;
    //关于聚事
    private LinearLayout mLinearLayoutLj;

    //给个评分
    private LinearLayout mLinearLayoutPf;

    //清除缓存
    private LinearLayout mLinearLayoutQchc;
    //退出登陆
    private Button mButton;

    /**
     * Back image. Its id, iv_setting2msg_back, is the same one the message settings layout uses,
     * and the listener matches on that id.
     */
    private ImageView mImageView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        mLinearLayoutMsg = (LinearLayout) findViewById(R.id.ll_setting_msg);
        mLinearLayoutLj = (LinearLayout) findViewById(R.id.ll_setting_lj);
        mLinearLayoutPf = (LinearLayout) findViewById(R.id.ll_setting_pf);
        mLinearLayoutQchc = (LinearLayout) findViewById(R.id.ll_setting_qchc);
        mButton = (Button) findViewById(R.id.bt_setting_logout);
        // Each cast assumes the layout's view has this type; a mismatch throws ClassCastException
        // here.
        mImageView = (ImageView) findViewById(R.id.iv_setting2msg_back);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {

        // Must run after initView, because it registers on the fields found there; a null field
        // would throw when its listener is set.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_setting2msg_back:
                        SettingActivity.this.finish();
                        break;
                    case R.id.ll_setting_msg:
                        Intent intent = new Intent(SettingActivity.this, Setting2MsgActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.ll_setting_lj:
                        Intent intentlj = new Intent(SettingActivity.this, SurveyActivity.class);
                        startActivity(intentlj);
                        break;
                    case R.id.ll_setting_pf:
                        Toast.makeText(UIUtils.getContext(),"我们想给你意想不到的惊喜，请耐心等待我们，稍后呈现...",Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.ll_setting_qchc:
                        clearCache();
                        break;
                    case R.id.bt_setting_logout:
                        Logout();
                        break;
                }
            }
        };
        mLinearLayoutMsg.setOnClickListener(listener);
        mLinearLayoutLj.setOnClickListener(listener);
        mLinearLayoutPf.setOnClickListener(listener);
        mLinearLayoutQchc.setOnClickListener(listener);
        mButton.setOnClickListener(listener);
        mImageView.setOnClickListener(listener);

    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // A new fragment is made on each tap and shown through the support fragment manager under
        // a fixed tag. Whatever clearing happens is done inside CacheDialogFragment.
        CacheDialogFragment cdf = new CacheDialogFragment();
        cdf.show(getSupportFragmentManager(),"CacheDialogFragment");
    }

    /**
     * 退出登陆
     */
    private void Logout() {
        // Same pattern as clearCache: the logout work lives in LogoutDialogFragment, shown under
        // its own tag.
        LogoutDialogFragment ldf = new LogoutDialogFragment();
        ldf.show(getSupportFragmentManager(),"LogoutDialogFragment");
    }
}
