/*
 * Screen for writing a vote post with a title and content, plus buttons that pick a text or image
 * option layout. initView finds the back icon, publish label, two edit fields, two option buttons,
 * the option RecyclerView (given a vertical LinearLayoutManager) and the time-setting row.
 * initEvent attaches one shared click listener to the back icon, the publish label and both
 * buttons; it dispatches on view id to finish, pubvote, loadingTextLayout or loadingImageLayout.
 */
package com.rentarel.rentarel.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

import java.util.List;

public class PublishVoteActivity extends BaseActivity {
    private ImageView mIvBack;
    private TextView mTvPub;
    private EditText mEtTitle;
    private EditText mEtContent;
    private Button mBtnText;
    private Button mBtnImg;
    private String mEt_title;
    private String mEt_content;
    /**
     * Public static fields belong to the class rather than to one screen, so their values outlive
     * this activity and any class can read them without holding a reference to it.
     */
    public static String vote_str;
    public static String text_time;
    private LinearLayout mLlSettingTime;
    public static String image_text;
    public static String ig_text;
    private RecyclerView mRecyclerView;
    private List<String> datas;
    /**
     * The three codes are distinct values 1, 2 and 3, so no two compare equal.
     */
    private static final int IS_HEADER = 1;
    private static final int IS_NORMAL = 2;
    private static final int IS_FOOTER = 3;
    private Integer typeid;

    @Override
    protected void initView() {
        setContentView(R.layout.actvity_publishvote);
        mIvBack = (ImageView) findViewById(R.id.iv_publishvote_back);
        mTvPub = (TextView) findViewById(R.id.tv_publishvote_pub);
        mEtTitle = (EditText) findViewById(R.id.et_publishvote_title);
        mEtContent = (EditText) findViewById(R.id.et_publishvote_content);
        mBtnText = (Button) findViewById(R.id.btn_publishvote_text);
        mBtnImg = (Button) findViewById(R.id.btn_publishvote_img);
        mRecyclerView = (RecyclerView) findViewById(R.id.publishvote_recyview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //设定时间
        mLlSettingTime = (LinearLayout) findViewById(R.id.ll_publishvote_settingtime);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // One listener object serves four controls. The switch on the clicked view's id picks the
        // action, and any id not listed reaches default and does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_publishvote_back:
                        // The qualified this is needed because a plain this here would refer to
                        // the anonymous listener, not the activity.
                        PublishVoteActivity.this.finish();
                        break;
                    case R.id.tv_publishvote_pub:
                        pubvote();
                        break;
                    case R.id.btn_publishvote_text:
                        loadingTextLayout();
                        break;
                    case R.id.btn_publishvote_img:
                        loadingImageLayout();
                        break;

                    default:
                        break;
                }
            }
        };
        // Only these four views get the listener; clicks on the two edit fields and the time row
        // are not routed through it.
        mIvBack.setOnClickListener(listener);
        mTvPub.setOnClickListener(listener);
        mBtnText.setOnClickListener(listener);
        mBtnImg.setOnClickListener(listener);
    }

    private void loadingImageLayout() {
    }

    private void loadingTextLayout() {
    }

    private void pubvote() {
    }
}
