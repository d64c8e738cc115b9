/*
 * Handles the verification code step of registration. On entry, and on each tap of the resend
 * text, it gets a code from DuanXinUtil, sends it to the phone saved under regist_User_Phone, and
 * starts a one-second countdown shown in reGet. The static Constants.yzmCount drives the countdown
 * and also gates sending: a new code goes out only while it is at least 60, meaning no countdown
 * is running. next() compares the typed text with the last code in result and continues to
 * RegistSetPassWordActivity on a match.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.factory.RegistActivityFactory;
import com.rentarel.rentarel.utils.DuanXinUtil;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;

public class RegistCheckActivity extends Activity {
    ImageView mReturn;
    TextView reGet;
    EditText mCheck;
    /**
     * result is the last value passed to DuanXinUtil.getMessage. It stays null until a send
     * happens here, so next() rejects any input until then.
     */
    String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistActivityFactory.registActivityList.add(this);
        //设置布局
        initView();
        //获取数据
        initData();
        //事件处理
        initEvent();

    }

    private void initView() {
        setContentView(R.layout.activity_regist_check);
        mReturn = (ImageView) findViewById(R.id.iv_return_regist_check);
        reGet = (TextView) findViewById(R.id.tv_regist_check);
        mCheck = (EditText) findViewById(R.id.et_check_regist_check);
    }

    private void initData() {
        //发送验证码
        if (Constants.yzmCount >=60){
            result = DuanXinUtil.getNum();
            //发送验证码
            DuanXinUtil.getMessage(result,SPUtils.getString(BaseApplication.getContext(),"regist_User_Phone",""));
            //开启线程倒计时，修改textview的text
            new Thread(){
                @Override
                public void run() {
                    do {
                        // Starting at 60, the messages carry 60, 59, … 1, one per second. The
                        // post-decrement sends the value before lowering it, and the loop ends
                        // once the count reaches 0.
                        mHandler.sendEmptyMessage(Constants.yzmCount--);
                        //倒计时线程睡眠1s

                        SystemClock.sleep(1000);
                    }while (Constants.yzmCount >0);
                    // Resetting to 60 reopens the gate, so the next tap can send a new code.
                    Constants.yzmCount = 60;
                    // The loop runs on a background thread, so the final text change is posted to
                    // the UI thread.
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            reGet.setText("重新获取");
                        }
                    });

                }
            }.start();

        }

    }

    /**
     * The Handler is created together with the activity on the main thread, so handleMessage can
     * update reGet. msg.what is the number of seconds left.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //更新主界面数据
            reGet.setText(msg.what+"秒后可重新获取");
        }
    };
    private void initEvent() {
      View.OnClickListener listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              switch (v.getId()){
                  case R.id.iv_return_regist_check:
                      finish();
                      break;
                  case R.id.tv_regist_check:
                      //获取验证码
                      if (Constants.yzmCount >=60){
                          result = DuanXinUtil.getNum();
                          //发送验证码
                          DuanXinUtil.getMessage(result,SPUtils.getString(BaseApplication.getContext(),"regist_User_Phone",""));
                          //开启线程倒计时，修改textview的text
                          new Thread(){
                              @Override
                              public void run() {
                                  do {
                                      Log.d("sleep", ""+Constants.yzmCount);
                                      mHandler.sendEmptyMessage(Constants.yzmCount--);
                                      //倒计时线程睡眠1s

                                      SystemClock.sleep(1000);
                                  }while (Constants.yzmCount >0);
                                  Constants.yzmCount = 60;
                                  UIUtils.postTaskSafely(new Runnable() {
                                      @Override
                                      public void run() {
                                          reGet.setText("重新获取");
                                      }
                                  });

                              }
                          }.start();

                      }

                      break;
              }

          }
      };
        mReturn.setOnClickListener(listener);
        reGet.setOnClickListener(listener);
    }
    /*下一步的事件*/
    public void next(View v){
        //验证验证码是否正确
        String check = mCheck.getText().toString().trim();
        if (TextUtils.isEmpty(check)){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if (!check.equals(result)){
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
        }else {
            //跳转到设置密码页面
            Intent intent = new Intent(this, RegistSetPassWordActivity.class);
            startActivity(intent);
            // Finishing here means Back from the password screen skips this step.
            finish();
        }

    }

}
