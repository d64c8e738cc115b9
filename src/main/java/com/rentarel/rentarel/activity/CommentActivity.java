package com.rentarel.rentarel.activity;

import android.widget.EditText;

import com.rentarel.rentarel.base.BaseActivity;

public class CommentActivity extends BaseActivity {
    public EditText mEtCommentInput;
    public boolean isReplay;

    @Override
    protected void initView() {
    }
}
