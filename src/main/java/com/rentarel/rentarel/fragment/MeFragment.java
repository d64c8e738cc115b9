/*
 * A fragment that shows the logged-in user's logo, nickname and address from SharedPreferences,
 * and opens SettingActivity when the settings row is tapped. initView inflates the layout and
 * finds the views, initData fills them, and initEvent wires the click.
 */
package com.rentarel.rentarel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.SettingActivity;
import com.rentarel.rentarel.base.BaseFragment;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.SetUtils;
import com.rentarel.rentarel.utils.UIUtils;

/**
 * 我:登录用户的头像,昵称和地址,以及进入设置
 */
public class MeFragment extends BaseFragment {
    private ImageView mIvLogo;
    private TextView mTvNickname;
    private TextView mTvAddress;
    private LinearLayout mLlSetting;

    @Override
    protected View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.fragment_me, null);
        mIvLogo = (ImageView) v.findViewById(R.id.iv_me_logo);
        mTvNickname = (TextView) v.findViewById(R.id.tv_me_nickname);
        mTvAddress = (TextView) v.findViewById(R.id.tv_me_address);
        mLlSetting = (LinearLayout) v.findViewById(R.id.ll_me_setting);
        return v;
    }

    @Override
    protected void initData() {
        // The three keys use different casing ("Login_logo", "login_nickname", "Login_address"),
        // so they must match exactly how they were saved. A missing value gives an empty string.
        SetUtils.setThumb(SPUtils.getString(UIUtils.getContext(), "Login_logo", ""), mIvLogo);
        mTvNickname.setText(SPUtils.getString(UIUtils.getContext(), "login_nickname", ""));
        // The stored address is comma-separated and shown with spaces, for example "A,B,C" becomes
        // "A B C".
        mTvAddress.setText(SPUtils.getString(UIUtils.getContext(), "Login_address", "").replace(",", " "));
    }

    @Override
    protected void initEvent() {
        mLlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
    }
}
