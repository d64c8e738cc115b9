/*
 * Shows the activity_wyempty layout with two click targets: apply opens WYIdentifyActivity on top
 * of this screen, and finishPager closes it.
 */
package com.rentarel.rentarel.activity;

import android.content.Intent;
import android.view.View;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;

public class WYEmptyActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_wyempty);
    }


    public void finishPager(View view){
        finish();
    }

    public void apply(View view){
        Intent intent = new Intent(this,WYIdentifyActivity.class);
        startActivity(intent);
    }
}
