/*
 * Final registration step. regist checks the two password fields, gathers what earlier screens
 * left in shared preferences (phone, address, map id, identity), and posts a signed register
 * request through the shared OkHttp client. Only a JSON reply whose code is "0" counts as success.
 * After that, the same phone and password register a chat account through XmppConnection on the
 * callback thread. When both succeed, the UI thread opens LoginActivity and finishes every screen
 * in RegistActivityFactory.registActivityList, this one included.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.factory.RegistActivityFactory;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.xmpp.XmppConnection;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码:在服务器和聊天服务器上注册账号,成功后关闭注册的界面去登录
 */
public class RegistSetPassWordActivity extends Activity {
    ImageView mReturn;
    EditText mPassword;
    EditText mPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistActivityFactory.registActivityList.add(this);
        setContentView(R.layout.activity_regist_setpassword);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_setpassword);
        mPassword = (EditText) findViewById(R.id.et_password_regist_setpassword);
        mPasswordAgain = (EditText) findViewById(R.id.et_again_regist_setpassword);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*完成注册的事件*/
    public void regist(View v) {
        final String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both fields are compared after trimming, so "abc " and "abc" match.
        if (!password.equals(mPasswordAgain.getText().toString().trim())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The default is empty, so if the phone step never stored a value the request goes out
        // with an empty username.
        final String phone = SPUtils.getString(BaseApplication.getContext(), "regist_User_Phone", "");
        Map<String, String> params = new HashMap<>();
        try {
            params.put("act", "register");
            params.put("username", phone);
            params.put("password", URLEncoder.encode(password, "UTF-8"));
            // The address is URL-encoded like the password, while mapid and identify are sent
            // exactly as stored.
            params.put("address", URLEncoder.encode(SPUtils.getString(BaseApplication.getContext(), "regist_User_Address", ""), "UTF-8"));
            params.put("mapid", SPUtils.getString(BaseApplication.getContext(), "user_map_id", ""));
            params.put("identify", SPUtils.getString(BaseApplication.getContext(), "regist_User_Identify", ""));
            params.put("phone", phone);
            // The sign uses the act name "register" and the phone, matching the act and username
            // above.
            params.put("sign", Md5Utils.getSignValue("register", phone));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request request = OkHttpUtils.getRequest(params, "no-cache");
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                UIUtils.toast("注册失败,请检查网络");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String code = null;
                try {
                    // A body that is not JSON leaves code null, which the check below treats as
                    // failure.
                    code = new JSONObject(response.body().string()).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any reply other than code "0", including an unreadable one, is shown as "already
                // registered".
                if (!"0".equals(code)) {
                    UIUtils.toast("该手机号已注册");
                    return;
                }
                //聊天服务器的账号,本回调已在子线程中
                if (!XmppConnection.getInstance().regist(phone, password)) {
                    UIUtils.toast("注册聊天账号失败");
                    return;
                }
                // Toasts, starting activities and finishing must run on the UI thread.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApplication.getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        //去登录,关闭所有注册的界面
                        startActivity(new Intent(RegistSetPassWordActivity.this, LoginActivity.class));
                        // finish() does not touch the list, so iterating over it here is
                        // unaffected. The list includes this activity because it added itself in
                        // onCreate.
                        for (Activity activity : RegistActivityFactory.registActivityList) {
                            activity.finish();
                        }
                        // Cleared so the finished activities are no longer referenced.
                        RegistActivityFactory.registActivityList.clear();
                    }
                });
            }
        });
    }
}
