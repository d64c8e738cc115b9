/*
 * Collects the phone number for registration. next checks it with RegexUtils.hasMobile, stores it
 * under "regist_User_Phone" and opens RegistCheckActivity. The screen adds itself to
 * RegistActivityFactory.registActivityList so it is finished with the other registration screens.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.factory.RegistActivityFactory;
import com.rentarel.rentarel.utils.RegexUtils;
import com.rentarel.rentarel.utils.SPUtils;

/**
 * 填写手机号,下一步发送验证码
 */
public class RegistPhoneActivity extends Activity {
    ImageView mReturn;
    EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistActivityFactory.registActivityList.add(this);
        setContentView(R.layout.activity_regist_phone);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_phone);
        mPhone = (EditText) findViewById(R.id.et_phone_regist_phone);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*下一步的事件*/
    public void next(View v) {
        String phone = mPhone.getText().toString().trim();
        // The number is trimmed before the check; a failing number only shows a toast and the user
        // stays on this screen.
        if (!RegexUtils.hasMobile(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // RegistSetPassWordActivity later reads this key as both the username and the phone.
            SPUtils.putString(BaseApplication.getContext(), "regist_User_Phone", phone);
            //跳转到验证码页面
            startActivity(new Intent(this, RegistCheckActivity.class));
        }
    }
}
