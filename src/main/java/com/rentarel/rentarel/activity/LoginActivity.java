/*
 * Logs a user in with phone number and password: initView binds the two fields and the button,
 * initEvent routes the button to login, and login sends a signed request asynchronously through
 * the shared OkHttp client. The reply is parsed as UserInfo, and only code "0" with at least one
 * msg entry counts as success. On success the credentials, the raw JSON and the first user's map
 * id, address, logo and nickname go into shared preferences. The chat server login then runs on
 * the callback thread, and the main screen opens on the UI thread while this screen finishes with
 * RESULT_OK.
 */
package com.rentarel.rentarel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.UserInfo;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.xmpp.XmppConnection;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面:手机号和密码,登录成功后保存用户信息,登录聊天服务器,进入主界面
 */
public class LoginActivity extends BaseActivity {
    private EditText mEtPhone;
    private EditText mEtPassword;
    private Button mBtLogin;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPassword = (EditText) findViewById(R.id.et_login_password);
        mBtLogin = (Button) findViewById(R.id.bt_login_login);
    }

    @Override
    protected void initEvent() {
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String phone = mEtPhone.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        // The values are trimmed before this check, so input made only of spaces counts as empty
        // and no request is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            UIUtils.toast("手机号和密码不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("act", "login");
        params.put("username", phone);
        try {
            // Only the password is URL-encoded; the username goes in as typed. UTF-8 is always
            // supported, so the catch is not expected to run.
            params.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sign is built from the same act name ("login") and the phone, so both must change
        // together.
        params.put("sign", Md5Utils.getSignValue("login", phone));
        Request request = OkHttpUtils.getRequest(params, OkHttpUtils.NO_CACHE);
        // enqueue runs both callbacks on an OkHttp worker thread, not the UI thread.
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                UIUtils.toast("登录失败，请检查网络设置");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body once; it cannot be read again after this.
                String jsonStr = response.body().string();
                LogUtils.LOGD(LoginActivity.class, "登录返回的数据：" + jsonStr);
                UserInfo userInfo = null;
                try {
                    // A body that is not valid UserInfo JSON leaves userInfo null and ends at the
                    // error toast below.
                    userInfo = new Gson().fromJson(jsonStr, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failure shows the same wrong-credentials toast, whether the parse failed,
                // the code is not "0", or msg is null or empty. For example, {"code":"1"} fails
                // here, and {"code":"0","msg":[]} also fails.
                if (userInfo == null || !"0".equals(userInfo.code) || userInfo.msg == null || userInfo.msg.isEmpty()) {
                    UIUtils.toast("手机号或密码错误");
                    return;
                }
                // Only the first msg entry is used; the check above guarantees it exists.
                UserInfo.Msg user = userInfo.msg.get(0);
                SPUtils.putString(UIUtils.getContext(), Constants.LOGIN_PHONE, phone);
                SPUtils.putString(UIUtils.getContext(), Constants.LOGIN_PASSWORD, password);
                // The whole reply string is kept, not just the fields picked out below.
                SPUtils.putString(UIUtils.getContext(), Constants.LOGIN_USERINFO, jsonStr);
                SPUtils.putString(UIUtils.getContext(), "Login_mapid", user.mapid);
                SPUtils.putString(UIUtils.getContext(), "Login_address", user.address);
                SPUtils.putString(UIUtils.getContext(), "Login_logo", user.logo);
                SPUtils.putString(UIUtils.getContext(), "login_nickname", user.nickname);
                // The logged-in flag is written after all the other login values.
                SPUtils.putBoolean(UIUtils.getContext(), "isLogined", true);
                //登录聊天服务器(IMService.conn),此处已在后台线程
                XmppConnection.getInstance().login(phone, password);
                // Starting activities and finishing must run on the UI thread, so they are posted
                // from this worker thread.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // The result is set before finish so a caller that started this screen for
                        // a result receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }
}
