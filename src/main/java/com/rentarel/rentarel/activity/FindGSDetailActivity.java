package com.rentarel.rentarel.activity;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.domain.GSDetail;

import java.nio.charset.Charset;

/**
 * 公示详情:extra "msg"(GSDetail.Msg)的标题、日期和Base64解码后的内容
 */
public class FindGSDetailActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_find_gsdetail);
    }

    @Override
    protected void initData() {
        GSDetail.Msg msg = (GSDetail.Msg) getIntent().getSerializableExtra("msg");
        ((TextView) findViewById(R.id.gsdetail_title)).setText(msg.title);
        ((TextView) findViewById(R.id.gsdetail_time)).setText(msg.adddate);
        ((TextView) findViewById(R.id.gsdetail_content)).setText(new String(Base64.decode(msg.content, 0), Charset.forName("UTF-8")));
    }

    public void finishPager(View v) {
        finish();
    }
}
