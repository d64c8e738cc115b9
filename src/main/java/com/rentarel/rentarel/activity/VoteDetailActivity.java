package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.DCDetail;
import com.rentarel.rentarel.domain.UserInfo;
import com.rentarel.rentarel.utils.SPUtils;


/**
 * Shows one vote passed in as the "msg" extra. The name shown is the logged-in user's, read from
 * stored preferences, not the vote author's; a visitor sees none.
 */
public class VoteDetailActivity extends BaseActivity {
    private TextView mTvTile;
    private UserInfo userInfo;
    private TextView mTvTime;
    private TextView mTvRenshu;
    private TextView mTvUsername;
    private TextView mTvConetent;




    @Override
    protected void initView() {
        setContentView(R.layout.activity_votedetail);
        mTvTile = (TextView) findViewById(R.id.vote_title);
        mTvTime = (TextView) findViewById(R.id.votedetail_time);
        mTvUsername = (TextView) findViewById(R.id.votedetail_username);
        mTvRenshu = (TextView) findViewById(R.id.text_renshu);
        mTvConetent = (TextView) findViewById(R.id.votedetail_content);

    }

    private Gson mGson;

    @Override
    protected void initData() {

        // The extra must be a DCDetail.Msg; any other Serializable fails this cast.
        DCDetail.Msg msg= (DCDetail.Msg) getIntent().getSerializableExtra("msg");

        mTvTile.setText(msg.title);
        mTvTime.setText(msg.validtime);

        String use = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_USERINFO, "");
        //解析个人信息bean
        mGson = new Gson();
        userInfo = mGson.fromJson(use, UserInfo.class);
        // A visitor has no stored login JSON and the name line stays empty; else its first msg entry is used.
        if (userInfo != null) {
            UserInfo.Msg user = userInfo.msg.get(0);

            //填充昵称
            String nickName = user.name;
            mTvUsername.setText(nickName);
        }

        mTvRenshu.setText(msg.voter);
        mTvConetent.setText(msg.content);
    }

    public void finishPager(View v) {
        finish();
    }
}
