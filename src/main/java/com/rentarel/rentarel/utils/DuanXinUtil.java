/*
 * Builds a four-digit verification code and sends it by text message. getMessage builds the signed
 * sendsms parameters and posts them asynchronously through OkHttpUtils; on failure it shows a
 * toast.
 */
package com.rentarel.rentarel.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 短信验证码:生成验证码,通过短信网关发给手机
 */
public class DuanXinUtil {

    //4位随机验证码
    public static String getNum() {
        // nextInt(9000) gives 0 to 8999, so the code is always 1000 to 9999.
        return String.valueOf(1000 + new Random().nextInt(9000));
    }

    //把验证码发到手机上
    public static void getMessage(String code, String phone) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("act", "sendsms");
            params.put("username", phone);
            params.put("phone", phone);
            // The message text is URL-encoded as UTF-8 before it goes into the request parameters.
            params.put("text", URLEncoder.encode("您的注册验证码是" + code, "UTF-8"));
            // The signature is built from the action name and the phone number, so it must use the
            // same "sendsms" value as "act".
            params.put("sign", Md5Utils.getSignValue("sendsms", phone));
        } catch (IOException e) {
            e.printStackTrace();
        }
        OkHttpUtils.client.newCall(OkHttpUtils.getRequest(params, "no-cache")).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                UIUtils.toast("验证码发送失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed without being read, so the reply is never checked.
                response.body().close();
            }
        });
    }
}
