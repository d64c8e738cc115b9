/*
 * Asks whether the user is registering as an owner or a tenant, stores "1" or "2" under
 * "regist_User_Identify", then opens RegistPhoneActivity. One click listener serves the return
 * icon and both choices by switching on the view id. The screen adds itself to
 * RegistActivityFactory.registActivityList so the set-password step can finish all registration
 * screens together.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.factory.RegistActivityFactory;
import com.rentarel.rentarel.utils.SPUtils;

/**
 * 选择身份:业主为1,租户为2(物业为3,由RegistActivity设置)
 */
public class RegistIdentifyActivity extends Activity {
    ImageView mReturn;
    TextView mOwner;
    TextView mTenant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on create and not removed here; RegistSetPassWordActivity finishes the list
        // members and clears the list.
        RegistActivityFactory.registActivityList.add(this);
        //设置布局
        initView();
        //事件处理
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_regist_identify);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_identify);
        mOwner = (TextView) findViewById(R.id.tv_owner_regist_identify);
        mTenant = (TextView) findViewById(R.id.tv_tenant_regist_identify);
    }

    private void initEvent() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_return_regist_identify:
                        finish();
                        // return rather than break, so the return icon does not fall through to
                        // opening the phone screen.
                        return;
                    case R.id.tv_owner_regist_identify:
                        SPUtils.putString(BaseApplication.getContext(), "regist_User_Identify", "1");
                        // break leads to the startActivity after the switch; this screen stays
                        // open beneath the phone screen.
                        break;
                    case R.id.tv_tenant_regist_identify:
                        SPUtils.putString(BaseApplication.getContext(), "regist_User_Identify", "2");
                        break;
                }
                //填写手机号
                startActivity(new Intent(RegistIdentifyActivity.this, RegistPhoneActivity.class));
            }
        };
        mReturn.setOnClickListener(listener);
        mOwner.setOnClickListener(listener);
        mTenant.setOnClickListener(listener);
    }
}
