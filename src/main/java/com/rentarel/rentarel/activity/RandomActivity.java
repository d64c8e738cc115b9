/*
 * Lets the user pick a city, then an area, then a community, each on its own picker screen started
 * for a result, and opens MainActivity once all three are chosen. The three TextViews are the only
 * record of the selection, and their placeholder texts 城市, 区域 and 小区 mean nothing is picked. Each
 * picker's returned id is written to SPUtils so the next picker can build its query from it.
 * Picking a higher level resets the lower rows' text, so regist cannot pass with a lower choice
 * left over from an earlier city or area.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.utils.SPUtils;

public class RandomActivity extends Activity {
  /*用来存放页面中所有的控件*/
    RelativeLayout mCity;
    /**
     * Each *tv TextView shows the current choice for its row, and every check in this class
     * compares its text against the row's placeholder.
     */
    TextView mCitytv;
    RelativeLayout mArea;
    TextView mAreatv;
    RelativeLayout mVillage;
    TextView mVillagetv;
    ImageView mReturn;
    private TextView mTitle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView fills.
        super.onCreate(savedInstanceState);
        //设置布局
        initView();
        //获取数据
        initData();
        //事件处理
        initEvent();

    }

    /*用来存放所有的事件*/
    private void initEvent() {
        // One listener serves every row and dispatches on the view id; the request codes 4, 5 and
        // 6 used here are matched again in onActivityResult.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.rl_city_random:
                        //跳转选择城市界面
                        Intent intentCity = new Intent(RandomActivity.this, RegistCityActivity.class);
                        startActivityForResult(intentCity,4);
                        break;
                    case R.id.rl_area_random:
                        //跳转选择区域界面
                        Log.e("Random", "city123");
                        // The area picker is opened only after a real city is shown, because it
                        // builds its query from the city id stored under areaUrl.
                        String city = mCitytv.getText().toString().trim();
                        if (!city.equals("") && !city.equals("城市")){
                            Intent intentArea = new Intent(RandomActivity.this, RegistAreaActivity.class);
                            startActivityForResult(intentArea,5);

                        }else {
                            Toast.makeText(RandomActivity.this, "请先选择城市123", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.rl_village_random:
                        //跳转选择小区界面
                        String area = mAreatv.getText().toString().trim();
                        if (!area.equals("") && !area.equals("区域")){
                            Intent intentVillage = new Intent(RandomActivity.this, RegistVillageActivity.class);
                            startActivityForResult(intentVillage,6);
                        }else {
                            Toast.makeText(RandomActivity.this, "请先选择区域", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.iv_return_random:

                        // Closes without a result, leaving the stored ids as they are.
                        finish();
                        break;
                }
            }
        };
        mCity.setOnClickListener(listener);
        mArea.setOnClickListener(listener);
        mVillage.setOnClickListener(listener);

        mReturn.setOnClickListener(listener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 4 for city, 5 for area and 6 for community. data is null when the
        // picker closed without setResult, for example through its return button, and in that case
        // the row goes back to its placeholder.
        switch (requestCode){
            case 4:
                if (data != null && data.getStringExtra("option") != null){
                  //保存区域的id
                    SPUtils.putString(this,"areaUrl",data.getStringExtra("id"));
                    //设置到textView中
                    mCitytv.setText(data.getStringExtra("option"));
                    mAreatv.setText("区域");
                    mVillagetv.setText("小区");
                }else {
                    //还原成初始值
                    mCitytv.setText("城市");

                }
                break;
            case 5:
                if (data != null && data.getStringExtra("option") != null){
                    //保存区域的id
                    SPUtils.putString(this,"villageUrl",data.getStringExtra("id"));
                    //设置到textView中
                    mAreatv.setText(data.getStringExtra("option"));
                    mVillagetv.setText("小区");
                }else {
                    //还原成初始值
                    mAreatv.setText("区域");
                }
                break;
            case 6:
                if (data != null && data.getStringExtra("option") != null){
                    //保存小区id

                    SPUtils.putString(this,"Login_mapid",data.getStringExtra("id"));
                    //设置值
                    mVillagetv.setText(data.getStringExtra("option"));

                }else {
                    //还原成初始值
                    mVillagetv.setText("小区");
                }
                break;

        }
    }

    private void initData() {
       
    }

    private void initView() {
        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(R.layout.activity_random);
        mCity = (RelativeLayout) findViewById(R.id.rl_city_random);
        mCitytv = (TextView) findViewById(R.id.tv_city_random);
        mArea = (RelativeLayout) findViewById(R.id.rl_area_random);
        mAreatv = (TextView) findViewById(R.id.tv_area_random);
        mVillage = (RelativeLayout) findViewById(R.id.rl_village_random);
        mVillagetv = (TextView) findViewById(R.id.tv_village_random);
        mReturn = (ImageView) findViewById(R.id.iv_return_random);
        mTitle = (TextView) findViewById(R.id.tv_title_random);
        mTitle.setText("请选择你要去的小区");
    }

    /*登录事件*/
    public void regist(View v){

        //跳转到首页
        String city = mCitytv.getText().toString().trim();
        // Levels are checked top down and the first failure decides the toast. For example, city
        // 北京 with area still 区域 shows the area message, even if a community text is present.
        if (!city.equals("") && !city.equals("城市")){
            String area = mAreatv.getText().toString().trim();
            if (!area.equals("") && !area.equals("区域")){
                String village = mVillagetv.getText().toString().trim();
                if (!village.equals("") && !village.equals("小区")){
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();

                }else {
                    Toast.makeText(this, "请选择正确的小区名", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this, "请选择正确的区域名", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "请选择正确的城市名", Toast.LENGTH_SHORT).show();
        }

    }
}
