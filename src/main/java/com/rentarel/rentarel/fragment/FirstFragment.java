/*
 * Home screen with two pages, square and focus, held in a ViewPager and switched by a radio group
 * at the top. initView looks up the views. initData checks the square button and shows part of the
 * saved login address in the header. initEvent makes the scan icon open the scanner, installs the
 * pager adapter and links the radio group and the pager, so that a change in either one moves the
 * other. The inner adapter creates the two page fragments and can find an already added page by
 * the tag the pager adapter gave it.
 */
package com.rentarel.rentarel.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.CaptureActivity;
import com.rentarel.rentarel.base.BaseFragment;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.UserInfo;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;

/**
 * 首页:展示广场和关注两个页面
 */
public class FirstFragment extends BaseFragment {
    //首页顶部:广场/关注指示器
    private RadioGroup mRgIndicator;
    //首页顶部:广场按钮
    private RadioButton mRbSquare;
    //首页顶部:关注按钮
    private RadioButton mRbFocus;
    //头部显示地址的位置
    private TextView mTvAddress;
    //头部右边显示扫描的图片
    private ImageView mIvScan;
    //首页ViewPager
    public ViewPager mViewPager;
    //广场或关注的Fragment的适配器
    public SampleFragmentPagerAdapter mSampleFragmentPagerAdapter;
    //滑动监听
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    @Override
    protected View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.fragment_first, null);
        mViewPager = (ViewPager) v.findViewById(R.id.vp_first_content);
        mRgIndicator = (RadioGroup) v.findViewById(R.id.rg_first_indicator);
        mRbSquare = (RadioButton) v.findViewById(R.id.rb_first_square);
        mRbFocus = (RadioButton) v.findViewById(R.id.rb_first_square);
        mTvAddress = (TextView) v.findViewById(R.id.tv_first_address);
        mIvScan = (ImageView) v.findViewById(R.id.iv_first_scan);

        return v;
    }

    @Override
    protected void initData() {
        super.initData();

        mRgIndicator.check(R.id.rb_first_square);
        String userinfo = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_USERINFO, "");
        LogUtils.LOGD(FirstFragment.class, "获取存储用户地址信息：" + userinfo);
        Gson gson=new Gson();
        UserInfo info = gson.fromJson(userinfo, UserInfo.class);
        String address = SPUtils.getString(UIUtils.getContext(), "Login_address", "");
        LogUtils.LOGD(FirstFragment.class, "获取存储用户地址信息：" + address);
        if (!TextUtils.isEmpty(address)) {
            // The address is expected as comma-separated parts, and the third part is shown: for
            // "A,B,C" the header reads "C". Fewer than three parts would throw
            // ArrayIndexOutOfBoundsException.
            String[] split = address.split(",");
            mTvAddress.setText(split[2]);
        } else {
            // With no stored address, the header text is left as it was and only a toast appears.
            UIUtils.toast("该用户还未选择地址");
        }

    }

    /**
     * 设置选中的单选按钮.
     *
     * @param resId
     */
    public void setCheck(int resId) {
        // Checking a button fires the group's listener, which moves the pager, so this switches
        // pages only once initEvent has installed that listener.
        mRgIndicator.check(resId);
    }

    @Override
    protected void initEvent() {
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到二维码扫描页面
                Intent intent = new Intent(UIUtils.getContext(), CaptureActivity.class);
                // The activity is started from the application context rather than from an
                // activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIUtils.getContext().startActivity(intent);
            }
        });
        // The child fragment manager is used because the pages live inside this fragment.
        mSampleFragmentPagerAdapter = new SampleFragmentPagerAdapter(getChildFragmentManager());
        //为viewpage添加适配器
        mViewPager.setAdapter(mSampleFragmentPagerAdapter);
        mRgIndicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This listener moves the pager when a radio button is checked, and the page
                // listener below does the reverse. The round trip stops because checking an
                // already checked button, or selecting the current page, changes nothing.
                switch (checkedId) {
                    case R.id.rb_first_square://广场
                        LogUtils.LOGD(FirstFragment.class, "广场被点击");
                        mViewPager.setCurrentItem(0);//选择ViewPager中的移动到哪个位置
                        break;
                    case R.id.rb_first_focus://关注
                        mViewPager.setCurrentItem(1);//选择viewpager中的移动到哪个位置
                        break;
                }
            }
        });

        //滑动监听
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0://广场
                        mRgIndicator.check(R.id.rb_first_square);
                        break;
                    case 1://关注
                        mRgIndicator.check(R.id.rb_first_focus);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);//页面滑动监听
    }

    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two titles set the page count, so getItem is only asked for positions 0 and 1.
         */
        private String tabTitles[] = new String[]{"广场", "关注"};
        public FragmentManager fm;

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is already stored under the
            // page's tag; otherwise it reattaches the existing one.
            Fragment fragment = null;
            switch (position) {
                case 0://广场
                    fragment = new HomeFragment();
                    break;
                case 1://关注页面
                    fragment = new FocusFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        /**
         * 获取ViewPager中指定位置已添加的Fragment
         * @param container
         * @param position
         * @return
         */
        public Fragment getActiveFragment(ViewPager container, int position) {
            // Rebuilds the tag FragmentPagerAdapter gives a page: pager id 7 and position 1 give
            // "android:switcher:7:1". The lookup returns null if that page has not been added yet.
            String name = makeFragmentName(container.getId(), position);
            return fm.findFragmentByTag(name);
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }
    }
}
