/*
 * Intro screen that pages through five full-screen images, with a red dot sliding over a row of
 * gray dots, and offers register, login and a further entry through mTvSbgg. onCreate runs
 * initView to find the views and copies an asset image to BaseApplication.shareImgPath. initData
 * then builds one ImageView and one gray dot per page, and initEvent wires the buttons, measures
 * the dot spacing and moves the red dot as pages scroll. Login is started for a result, so a
 * successful login closes this screen, and JPush is told when the screen resumes and pauses.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.rentarel.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Request code that onActivityResult matches to recognise a return from LoginActivity.
     */
    private static final int LOGIN_REQUEST = 1;
    private ViewPager mVpSet;
    private LinearLayout mLlGraypoints;
    private int[] mPagesId = new int[]{
            R.mipmap.logn_page1,
            R.mipmap.logn_page2,
            R.mipmap.logn_page3,
            R.mipmap.logn_page4,
            R.mipmap.logn_page5,
    };
    private List<ImageView> mIvDatas = new ArrayList<>();
    private View mVRedpoint;
    /**
     * Pixel distance between two neighbouring gray dots. It stays 0 until the first layout pass
     * measures it, so the red dot does not move before then.
     */
    private int mPointDis;
    private Button mBtLogin;
    private Button mBtRegister;
    private TextView mTvSbgg;
    /**
     * When true, the login and register buttons only show a toast instead of navigating.
     */
    private boolean isLoging = false;//是否正在自动登录中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();   //加载操作view初始化
        Log.d("测试","");
        //将assets下的图片写入到本地中去
        InputStream inputStream = null;
        // An IOException while opening or copying is only printed, so the screen still starts
        // without the copied image.
        try {
            inputStream = getAssets().open("share_img.png");
            FileUtils.writeFile(inputStream,BaseApplication.shareImgPath,true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both calls depend on the fields set by initView. initData adds the gray dots that the
        // layout listener in initEvent later measures.
        initData();  //初始化数据
        initEvent();  //初始化事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(UIUtils.getContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(UIUtils.getContext());
    }

    private void initEvent() {
        mTvSbgg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, RandomActivity.class));
            }
        });
        mBtRegister.setOnClickListener(new View.OnClickListener() {   //点击事件
            @Override
            public void onClick(View v) {
                if (isLoging) {
                    Toast.makeText(BaseApplication.getContext(), "正在自动登录中......", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SplashActivity.this, RegistActivity.class);
                    startActivity(intent);  //跳转注册界面
                }
            }
        });
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoging) {
                    Toast.makeText(BaseApplication.getContext(), "正在自动登录中......", Toast.LENGTH_SHORT).show();
                } else {
                    //手动登录页面
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
            }
        });
        //监听界面的变化    界面布局变化
        mVRedpoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //总宽度未确定的时候，就是0，也就是不确定
                mPointDis = mLlGraypoints.getChildAt(1).getLeft() - mLlGraypoints.getChildAt(0).getLeft();
                // Removed after the first call so later layouts do not measure again.
                mVRedpoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mVpSet.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {    //viewpage发生变化的时候监听事件
            @Override   //选择当前position的变化
            public void onPageSelected(int position) {
            }

            @Override  //当viewpage拖动的位置
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVRedpoint.getLayoutParams();
                // Example: with mPointDis at 32, halfway from page 1 to page 2 (position 1, offset
                // 0.5) gives round(32 × 1.5) = 48 px of left margin.
                layoutParams.leftMargin = Math.round(mPointDis * (position + positionOffset));
                mVRedpoint.setLayoutParams(layoutParams);
            }

            @Override     //当viewpage状态发生变化的时候
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //将图gray中添加到容器中
    private void initData() {  //添加图片到ViewPage中去
        for (int i = 0; i < mPagesId.length; i++) {
            //设置ViewPager每一个item
            ImageView iv = new ImageView(this);
            //设置图片拉伸效果
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸屏幕
            //图片加载
            iv.setImageResource(mPagesId[i]);  //mPagesId是一个数组
            mIvDatas.add(iv);  //将图片添加到mIvDatas容器中去
            //加入灰色的点
            int dis = UIUtils.dip2px(8);  //通过像素密度转换
            View v = new View(this);  //新建一个View对象
            v.setBackgroundResource(R.drawable.v_point_gray);  //添加资源文件
            //加入布局中
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dis, dis);
            // Only the dots after the first get a left margin of one dot width, so each dot starts
            // two dot widths after the previous one.
            if (i != 0) {
                lp.leftMargin = dis;
            }
            v.setLayoutParams(lp);
            mLlGraypoints.addView(v); //当前添加灰色点
        }
        MyPagerAdapter mAdapter = new MyPagerAdapter();
        mVpSet.setAdapter(mAdapter);  //数据Adapter
    }

    private void initView() {
        setContentView(R.layout.activity_splash);
        mVpSet = (ViewPager) findViewById(R.id.vp_splash_setpages);
        mLlGraypoints = (LinearLayout) findViewById(R.id.ll_splash_graypoints);
        mVRedpoint = findViewById(R.id.v_splash_redpoint);  //获取View
        mBtLogin = (Button) findViewById(R.id.bt_splash_login);
        mBtRegister = (Button) findViewById(R.id.bt_splash_register);
        mTvSbgg = (TextView) findViewById(R.id.tv_splash_sbgg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//startActivityForResult在此方法中将回传的数据，返回到该页面上
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request closes the splash. Registering, or a
        // login that does not return RESULT_OK, leaves it open.
        if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST) finish(); //将此页面关闭

    }

    /**
     * Serves the prebuilt ImageViews in mIvDatas, one per page, instead of creating views on
     * demand.
     */
    private class MyPagerAdapter extends PagerAdapter {   //处理界面的适配器
        //获取当前窗体界面数
        @Override
        public int getCount() {
            return mIvDatas.size();
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        //将mIvDatas中的每一个view添加界面中去
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mIvDatas.get(position);
            // Each page view is reused, so destroyItem must remove it before it is added again; a
            // view cannot have two parents.
            container.addView(v);
            return v;
        }

        //销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
