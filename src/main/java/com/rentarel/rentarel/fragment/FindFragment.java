/*
 * Discovery screen made of six tappable rows, each of which opens its own Find activity. initData
 * loads nothing and reports SUCCESS straight away. initSuccessView then inflates activity_find,
 * looks up the six rows and calls initEvent. initEvent attaches one shared listener that picks the
 * activity to start from the clicked view's id.
 */
package com.rentarel.rentarel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.FindDCActivity;
import com.rentarel.rentarel.activity.FindGSActivity;
import com.rentarel.rentarel.activity.FindNeiborActivity;
import com.rentarel.rentarel.activity.FindWYActivity;
import com.rentarel.rentarel.activity.FindYWHActivity;
import com.rentarel.rentarel.activity.FindZZActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseLoadFragment;
import com.rentarel.rentarel.base.LoadingPager;

/**
 * 发现界面
 */
public class FindFragment extends BaseLoadFragment {

    /**
     * Row fields, all assigned in initSuccessView and used only there and in initEvent.
     */
    private RelativeLayout mNeibor;
    RelativeLayout mYWH;
    RelativeLayout mDC;
    RelativeLayout mWY;
    RelativeLayout mGS;
    RelativeLayout mZZ;

    @Override
    protected LoadingPager.LoadedResult initData() {
        // No data is loaded for this screen, so the result is fixed.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    protected View initSuccessView() {
        // Inflated with the application context and no parent view.
        View rootView = View.inflate(BaseApplication.getContext(), R.layout.activity_find, null);
        mNeibor = (RelativeLayout) rootView.findViewById(R.id.rl_ywh_neibor);
        mYWH = (RelativeLayout) rootView.findViewById(R.id.rl_ywh_find);
        mWY = (RelativeLayout) rootView.findViewById(R.id.rl_wy_find);
        mGS = (RelativeLayout) rootView.findViewById(R.id.rl_gs_find);
        mDC = (RelativeLayout) rootView.findViewById(R.id.rl_dc_find);
        mZZ = (RelativeLayout) rootView.findViewById(R.id.rl_zz_find);
        // Must run after the six lookups above, because initEvent dereferences every row field.
        initEvent();
        return rootView;
    }

    //点击界面跳转活动
    private void initEvent() {
        // One listener serves all the rows: the switch maps each row id to its activity, and an id
        // not listed starts nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_ywh_neibor:
                        Intent intentNei = new Intent(getActivity(), FindNeiborActivity.class);
                        startActivity(intentNei);
                        break;
                    case R.id.rl_ywh_find:
                        Intent intentYWH = new Intent(getActivity(), FindYWHActivity.class);
                        startActivity(intentYWH);
                        break;
                    case R.id.rl_wy_find:
                        Intent intentWY = new Intent(getActivity(), FindWYActivity.class);
                        startActivity(intentWY);

                        break;
                    case R.id.rl_gs_find:
                        Intent intentGS = new Intent(getActivity(), FindGSActivity.class);
                        startActivity(intentGS);
                        break;
                    case R.id.rl_dc_find:
                        Intent intentDC = new Intent(getActivity(), FindDCActivity.class);
                        startActivity(intentDC);
                        break;
                    case R.id.rl_zz_find:
                        Intent intentZZ = new Intent(getActivity(), FindZZActivity.class);
                        startActivity(intentZZ);
                        break;
                }
            }
        };
        // Each of the six rows gets the same listener; a row left out here would not respond to
        // taps.
        mYWH.setOnClickListener(listener);
        mWY.setOnClickListener(listener);
        mGS.setOnClickListener(listener);
        mDC.setOnClickListener(listener);
        mZZ.setOnClickListener(listener);
        mNeibor.setOnClickListener(listener);
    }

}
