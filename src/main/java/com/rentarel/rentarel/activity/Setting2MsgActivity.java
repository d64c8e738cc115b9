/*
 * Message settings screen that shows the stored boolean "is_jg_open" as two alternate images, with
 * one of the open and close icons visible at a time. initView inflates the layout and binds the
 * fields, and initData reads the stored flag to pick which icon is visible. initEvent wires one
 * shared click listener that flips the flag and swaps the icons. The voice and shake images are
 * given the same listener.
 */
package com.rentarel.rentarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;

public class Setting2MsgActivity extends BaseActivity {

    @Bind(R.id.iv_setting2msg_back)
    ImageView mIvSetting2msgBack;
    @Bind(R.id.iv_setting2msg_close)
    ImageView mIvSetting2msgClose;
    @Bind(R.id.iv_setting2msg_open)
    ImageView mIvSetting2msgOpen;
    @Bind(R.id.iv_setting2voice_close)
    ImageView mIvSetting2voiceClose;
    @Bind(R.id.iv_setting2voice_open)
    ImageView mIvSetting2voiceOpen;
    @Bind(R.id.iv_setting2shake_close)
    ImageView mIvSetting2shakeClose;
    @Bind(R.id.iv_setting2shake_open)
    ImageView mIvSetting2shakeOpen;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting2msg);
        ButterKnife.bind(this);
    }



    @Override
    protected void initData() {
        super.initData();
        // Depends on initView having already bound the views. With no stored value, the default
        // false shows the close icon.
        boolean open = SPUtils.getBoolean(UIUtils.getContext(), "is_jg_open", false);
        mIvSetting2msgOpen.setVisibility(open ? View.VISIBLE : View.GONE);
        mIvSetting2msgClose.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initEvent() {

        // One listener serves every image, and the taps are told apart by view id. Ids with no
        // matching case are ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_setting2msg_back:
                        Setting2MsgActivity.this.finish();
                        break;

                    // Tapping the visible open icon stores false and then shows the close icon, so
                    // the icon on screen keeps matching the saved flag.
                    case R.id.iv_setting2msg_open:
                            SPUtils.putBoolean(UIUtils.getContext(),"is_jg_open",false);
                        mIvSetting2msgOpen.setVisibility(View.GONE);
                        mIvSetting2msgClose.setVisibility(View.VISIBLE);
                        break;
                    // The reverse path: stores true, then hides the close icon and shows the open
                    // one.
                    case R.id.iv_setting2msg_close:
                        SPUtils.putBoolean(UIUtils.getContext(),"is_jg_open",true);
                        mIvSetting2msgClose.setVisibility(View.GONE);
                        mIvSetting2msgOpen.setVisibility(View.VISIBLE);
                        break;

                    case R.id.iv_setting2voice_close:

                        closeVoice();
                        break;
                }
            }
        };
        mIvSetting2msgBack.setOnClickListener(listener);
        mIvSetting2msgClose.setOnClickListener(listener);
        mIvSetting2msgOpen.setOnClickListener(listener);
        mIvSetting2voiceClose.setOnClickListener(listener);
        mIvSetting2voiceOpen.setOnClickListener(listener);
        mIvSetting2shakeClose.setOnClickListener(listener);
        mIvSetting2shakeOpen.setOnClickListener(listener);

    }


    private void closeVoice() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }



}
