/*
 * Shows another user's profile. initData sends a signed getuserinfo request for the username
 * passed in the Intent and keeps the first returned record in mUserInfo. It then fills the views
 * that initView looked up. The reply arrives on OkHttp's callback thread, so all view work is
 * posted through UIUtils.postTaskSafely. The click handlers set in initEvent read the same
 * mUserInfo, which stays null until the reply is stored, so sending a message does nothing before
 * then.
 */
package com.rentarel.rentarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.domain.UserInfoBean;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.RoundRectTransform;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.UserInfo;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDetailActivity extends BaseActivity {
    private ImageView mAvatar;
    private ImageView mBack;
    private TextView mUserName;
    private TextView mAddress;
    private TextView mTopicCount;
    private TextView mFocusCount;
    private TextView mGzCount;
    private TextView mSex;
    private TextView mDate;
    private TextView mZw;
    private TextView mXqah;
    private TextView mPhone;
    private LinearLayout mFamily;
    private TextView mFocus;
    private TextView mSendMsg;
    /**
     * Profile record taken from the first entry of the server reply. It is null until onResponse
     * stores it, and both the view-filling task and the click handler read it.
     */
    private UserInfo mUserInfo;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_userdetail);
        mAvatar = (ImageView) findViewById(R.id.userdetail_avatar);
        mUserName = (TextView) findViewById(R.id.userdetail_username);
        mAddress = (TextView) findViewById(R.id.ud_address);
        mTopicCount = (TextView) findViewById(R.id.ud_topic_count);
        mFocusCount = (TextView) findViewById(R.id.ud_focus_count);
        mGzCount = (TextView) findViewById(R.id.ud_gz_count);
        mSex = (TextView) findViewById(R.id.ud_sex);
        mDate = (TextView) findViewById(R.id.ud_date);
        mZw = (TextView) findViewById(R.id.ud_zw);
        mXqah = (TextView) findViewById(R.id.ud_xqah);
        mPhone = (TextView) findViewById(R.id.ud_phone);
        mFamily = (LinearLayout) findViewById(R.id.ud_family);
        mFocus = (TextView) findViewById(R.id.ud_focus);
        mSendMsg = (TextView) findViewById(R.id.ud_send_msg);
        mBack = (ImageView) findViewById(R.id.back);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {


        // The profile to load is named by the username extra, which goes into both the query and
        // its sign, so the caller must supply it.
        String username = getIntent().getStringExtra("username");
        Map<String, String> map = new HashMap();
        map.put("act", "getuserinfo");
        map.put("username", username);
        // Md5Utils derives the sign from the action name and the same username, so the action and
        // username strings above must stay in step with it.
        map.put("sign", Md5Utils.getSignValue("getuserinfo", username));
        Request request = OkHttpUtils.getRequest(map, "no-cache");

        Call call = OkHttpUtils.client.newCall(request);
        // enqueue returns at once, and the callbacks below run later on OkHttp's worker thread,
        // not the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure only shows a toast asking the user to check the network, and
                // the screen keeps its unfilled layout.
                UIUtils.toast("请检查网络连接");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // body().string() reads the whole reply into memory and can be read only once per
                // response.
                String jsonStr = response.body().string();
                Gson gson = new Gson();
                // Gson maps the reply onto UserInfoBean, whose msg list holds the matching user
                // records.
                UserInfoBean userInfoBean = gson.fromJson(jsonStr, UserInfoBean.class);
                List<UserInfo> msg = userInfoBean.msg;
                // An unknown user has an empty or missing list: the screen stays blank.
                if (msg == null || msg.isEmpty()) {
                    return;
                }
                // Only the first record is shown, and any further entries are ignored.
                mUserInfo = msg.get(0);

                // Views may only be changed on the UI thread, so filling them is handed to
                // UIUtils.postTaskSafely rather than done inside this network callback.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.d("" + mUserInfo.getAddress());
                        // The avatar address is a fixed server prefix plus the record's logo path.
                        // Picasso shows the q0 placeholder while loading and rounds the image with
                        // RoundRectTransform.
                        Picasso.with(UIUtils.getContext()).load("http://server.example/app/" + mUserInfo.getLogo()).placeholder(R.mipmap.q0).transform(new RoundRectTransform()).into(mAvatar);
                        mUserName.setText(mUserInfo.getName());
                        mAddress.setText(mUserInfo.getAddress());
                        mTopicCount.setText(mUserInfo.getPosts());
                        mFocusCount.setText(mUserInfo.getTofollow());
                        mGzCount.setText(mUserInfo.getFollow());
                        // Sex is a string code, and calling equals on the literal avoids a null
                        // check. For example, "0" shows 女, while "1", any other value or null
                        // shows 男.
                        mSex.setText("0".equals(mUserInfo.getSex())?"女":"男");

                        String birthdate = mUserInfo.getBirthdate();
                        // The birth date, interest and phone rows are only ever made visible here,
                        // never hidden. So each row starts with the visibility set in the layout,
                        // and an empty value leaves that row as laid out.
                        if (!TextUtils.isEmpty(birthdate)) {
                            mDate.setText(mUserInfo.getBirthdate());
                            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
                        }
                        // The mZw view is hidden for every profile, whatever the record holds.
                        mZw.setVisibility(View.GONE);
                        String interest = mUserInfo.getInterest();
                        if (!TextUtils.isEmpty(interest)) {
                            mXqah.setText(interest);
                            findViewById(R.id.ll_xqah).setVisibility(View.VISIBLE);
                        }
                        String phone = mUserInfo.getPhone();
                        if (!TextUtils.isEmpty(phone)) {
                            mPhone.setText(phone);
                            findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void initEvent() {

        // One listener serves all the clickable views and dispatches on the tapped view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.ud_send_msg:
                        Intent intent = new Intent(UserDetailActivity.this,ChatActivity.class);
                        // Before the profile reply is stored, mUserInfo is null and this tap opens
                        // nothing.
                        if (mUserInfo != null) {
                            // Despite the local name phone, the chat partner is identified by the
                            // account username, which ChatActivity receives as the friend extra.
                            String phone = mUserInfo.getUsername();
                            intent.putExtra("friend", phone);
                            Log.e("friend---->",phone);
                            startActivity(intent);
                        }
                        break;
                    case R.id.ud_focus:
                        // Following only changes the label text to 取消关注. No request is sent, and
                        // repeated taps leave the same text.
                        mFocus.setText("取消关注");
                        break;
                    case R.id.ud_family:
                        // Tapping the family row only shows a toast saying no family members have
                        // joined yet.
                        UIUtils.toast("暂时没有家庭成员入驻");
                        break;
                    case R.id.back:
                        finish();
                        break;
                }
            }
        };
        mSendMsg.setOnClickListener(listener);
        mFocus.setOnClickListener(listener);
        mFamily.setOnClickListener(listener);
    }

    /**
     * Because it is public and takes a View, it fits the signature of a layout click handler. It
     * closes this screen and then logs the finish.
     */
    public void finishPager(View v) {
        finish();
        Log.e("UserDetail","finish");
    }
}
