/*
 * Collects the registration address: city, area and community come from the shared picker
 * activities (request codes 0 to 2), and a detail entry comes from RegistDetailActivity (code 3).
 * The row TextViews hold the selection and are compared against placeholder texts. Choosing a
 * higher level resets every lower row. regist() checks the chain from top to bottom and requires
 * the agreement box to be checked. It then stores the joined address under regist_User_Address and
 * goes to RegistPhoneActivity for the property staff case (identity "3") or to
 * RegistIdentifyActivity otherwise.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.factory.RegistActivityFactory;
import com.rentarel.rentarel.utils.SPUtils;

public class RegistActivity extends Activity {
    RelativeLayout mCity;
    TextView mCitytv;
    RelativeLayout mArea;
    TextView mAreatv;
    RelativeLayout mVillage;
    TextView mVillagetv;
    /**
     * The detail row shows placeholder text, a room address trimmed to end at 房, 自定义小区房, or
     * 物业管理人员注册; regist accepts only the last three.
     */
    RelativeLayout mDetail;
    TextView mDetailtv;
    ImageView mReturn;
    /**
     * mCheck is the agreement box and mIcon mirrors its state with a checked or unchecked
     * drawable.
     */
    CheckBox mCheck;
    ImageView mIcon;
    TextView mRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is added to the shared RegistActivityFactory list, which
        // RegistCheckActivity also joins.
        RegistActivityFactory.registActivityList.add(this);
        //设置布局
        initView();
        //获取数据
        initData();
        //事件处理
        initEvent();

    }

    /*用来存放所有的事件*/
    private void initEvent() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                           switch (v.getId()){
                               case R.id.rl_city_regist:
                                   //跳转选择城市界面
                                   Intent intentCity = new Intent(RegistActivity.this, RegistCityActivity.class);
                                   startActivityForResult(intentCity,0);
                                   break;
                               case R.id.rl_area_regist:
                                   //跳转选择区域界面
                                   String city = mCitytv.getText().toString().trim();
                                   // The area picker needs a real city, because it reads the city
                                   // id stored under areaUrl.
                                   if (!city.equals("") && !city.equals("城市")){
                                       Intent intentArea = new Intent(RegistActivity.this, RegistAreaActivity.class);
                                       startActivityForResult(intentArea,1);
                                   }else {
                                       Toast.makeText(RegistActivity.this, "请先选择城市", Toast.LENGTH_SHORT).show();
                                   }
                                   break;
                               case R.id.rl_village_regist:
                                   //跳转选择小区界面
                                   String area = mAreatv.getText().toString().trim();
                                   if (!area.equals("") && !area.equals("区域")){
                                       Intent intentVillage = new Intent(RegistActivity.this, RegistVillageActivity.class);
                                       startActivityForResult(intentVillage,2);
                                   }else {
                                       Toast.makeText(RegistActivity.this, "请先选择区域", Toast.LENGTH_SHORT).show();
                                   }
                                   break;
                               case R.id.rl_detail_regist:
                                   //需要跳转到选择小区户数界面
                                   //1.得先判断是否选择了小区
                                   //2.如果选择了小区在选择户数
                                   String village = mVillagetv.getText().toString().trim();
                                   // The detail picker needs a community. It is skipped when the
                                   // row already reads 自定义小区房, which is set when the community id
                                   // is "0" and already ends with 房, so regist accepts it without
                                   // a detail step.
                                   if (!village.equals("") && !village.equals("小区")){
                                    //跳转到详细地址页面后根据返回的结果显示
                                       String text = mDetailtv.getText().toString().trim();
                                       if (!text.equals("自定义小区房")){
                                           Intent intentDetail = new Intent(RegistActivity.this, RegistDetailActivity.class);
                                           startActivityForResult(intentDetail,3);
                                       }

                                   }else {
                                       Toast.makeText(RegistActivity.this, "小区名错误", Toast.LENGTH_SHORT).show();
                                   }
                                   break;
                               case R.id.iv_return_regist:
                                   finish();
                                   break;
                               case R.id.tv_regist_rule:
                                   {
                                       //用户登录协议
                                       Toast.makeText(BaseApplication.getContext(), "等待补充", Toast.LENGTH_SHORT).show();
                                   }
                                   break;
                           }
            }
        };
        mCity.setOnClickListener(listener);
        mArea.setOnClickListener(listener);
        mVillage.setOnClickListener(listener);
        mDetail.setOnClickListener(listener);

        mReturn.setOnClickListener(listener);
        mRule.setOnClickListener(listener);
        // Because initView calls setChecked(true) before this listener is attached, the first icon
        // comes from the layout; the drawable only changes on later toggles.
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mIcon.setImageResource(R.drawable.login_checked);
                }else {
                    mIcon.setImageResource(R.drawable.login_check);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 for city, 1 for area, 2 for community, 3 for detail. Codes 0 to 2 check
        // only the extras, and any result code is accepted.
        switch (requestCode){
            case 0:
                if (data != null && data.getStringExtra("option") != null){
                    //设置到textView中
                    mCitytv.setText(data.getStringExtra("option"));
                    //保存区域id
                    SPUtils.putString(this,"areaUrl",data.getStringExtra("id"));
                    //还原区域\小区\户
                    mAreatv.setText("区域");
                    mVillagetv.setText("小区");
                    mDetailtv.setText("详细住址");
                }else {
                    //还原成初始值
                    mCitytv.setText("城市");
                }
                break;
            case 1:
                if (data != null && data.getStringExtra("option") != null){
                    //保存区域id
                    mAreatv.setText(data.getStringExtra("option"));
                    // The area id goes under villageUrl, which the community picker uses for its
                    // list.
                    SPUtils.putString(this,"villageUrl",data.getStringExtra("id"));
                    //还原成初始值
                    mVillagetv.setText("小区");
                    mDetailtv.setText("详细住址");
                }else {
                    //还原成初始值
                    mAreatv.setText("区域");
                }
                break;
            case 2:
                if (data != null && data.getStringExtra("option") != null){
                    //设置小区
                    mVillagetv.setText(data.getStringExtra("option"));
                    //取出小区id咂的户数的链接
                    String id = data.getStringExtra("id");
                    // The id is stored twice: under detailUrl for the detail picker, and under
                    // user_map_id through the application context for later registration steps.
                    SPUtils.putString(this,"detailUrl",id);
                    //存储小区id，为了传给注册activity
                    SPUtils.putString(BaseApplication.getContext(),"user_map_id",data.getStringExtra("id"));
                    // Id "0" marks a self-defined community. Its text ends with 房, so regist
                    // accepts it directly and the detail row will not open the picker.
                    if (id.equals("0")){
                        mDetailtv.setText("自定义小区房");
                    }else {
                        mDetailtv.setText("详细地址");
                    }
                }else {
                    //还原成初始值
                    mVillagetv.setText("小区");
                }
                break;
            case 3:
                // This case looks at resultCode, not data. 0 is Activity.RESULT_CANCELED, which is
                // also what Back produces; then the detail text comes from detailAddress in
                // SPUtils. Any other code is taken as the property staff choice.
                if (resultCode == 0){

                    if (TextUtils.isEmpty(SPUtils.getString(this,"detailAddress",""))){
                        mDetailtv.setText("详细地址");
                    }else {
                        //取出自定义小区的详细地址
                        String add = SPUtils.getString(this, "detailAddress", "");
                        //先获取"房"字的角标
                        int i = add.indexOf("房");
                        //设置地址
                        mDetailtv.setText(add.substring(0,i+1));
                    }
                }else {
                    mDetailtv.setText("物业管理人员注册");
                }

                break;

        }

    }

    private void initData() {
       
    }

    private void initView() {
        setContentView(R.layout.activity_regist);
        mCity = (RelativeLayout) findViewById(R.id.rl_city_regist);
        mCitytv = (TextView) findViewById(R.id.tv_city_regist);
        mArea = (RelativeLayout) findViewById(R.id.rl_area_regist);
        mAreatv = (TextView) findViewById(R.id.tv_area_regist);
        mVillage = (RelativeLayout) findViewById(R.id.rl_village_regist);
        mVillagetv = (TextView) findViewById(R.id.tv_village_regist);
        mDetail = (RelativeLayout) findViewById(R.id.rl_detail_regist);
        mDetailtv = (TextView) findViewById(R.id.tv_detail_regist);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist);
        mCheck = (CheckBox) findViewById(R.id.cb_regist);
        mIcon = (ImageView) findViewById(R.id.iv_forcheck_regist);
        // The agreement starts as accepted, so regist passes the agreement check unless the user
        // unchecks the box.
        mCheck.setChecked(true);
        mRule = (TextView) findViewById(R.id.tv_regist_rule);
    }

    /*判断条件*/
    public void regist(View v){
        //跳转到注册的页面
        String city = mCitytv.getText().toString().trim();
        // Each level is checked in order and the first failing level picks the toast; only a full
        // chain reaches the agreement check.
        if (!city.equals("") && !city.equals("城市")){
            String area = mAreatv.getText().toString().trim();
            if (!area.equals("") && !area.equals("区域")){
                String village = mVillagetv.getText().toString().trim();
                if (!village.equals("") && !village.equals("小区")){
                    String detail = mDetailtv.getText().toString().trim();
                    if (!detail.equals("") && !detail.equals("详细住址")){
                        // A non-placeholder detail still has to end with 房 or be the property
                        // staff text. This rejects, for example, the 详细地址 text set after a
                        // community is picked.
                        if (detail.endsWith("房") || detail.equals("物业管理人员注册")){
                            //注册详情界面
                            //首先得同意用户协议
                            if (!mCheck.isChecked()){
                                Toast.makeText(this, "请先阅读用户协议并同意", Toast.LENGTH_SHORT).show();
                            }else {
                                //拼接详细地址
                                SPUtils.putString(BaseApplication.getContext(), "regist_User_Address",city+"市,"+area+","+village+","+detail);
                                //如果点击的是物业管理人员注册
                                if (detail.equals("物业管理人员注册")){
                                    //设置身份==》3
                                    Intent intent = new Intent(this, RegistPhoneActivity.class);
                                    startActivity(intent);
                                    // startActivity only schedules the launch, so this identity
                                    // value is written before the next screen's onCreate runs.
                                    SPUtils.putString(BaseApplication.getContext(),"regist_User_Identify","3");
                                }
                                else {
                                    //选择身份详情
                                    Intent intent = new Intent(this, RegistIdentifyActivity.class);
                                    // This screen is not finished, so the user can come back and
                                    // change the address.
                                    startActivity(intent);
                                }

                            }
                        }
                           else{
                            Toast.makeText(this, "请选择正确的详细住址", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(this, "请选择正确的详细住址", Toast.LENGTH_SHORT).show();
                    }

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
