/*
 * Lists the users in an upvote list. initData reads a "voters" string from the launching intent,
 * builds a query condition from its first slice, and requests the matching user records through
 * ClientService. The RxJava chain runs the request on an IO thread, unwraps the response's msg
 * list and hands it to UpvoteAdapter on the main thread. The back image finishes the activity.
 */
package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.adapter.UpvoteAdapter;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.rentarel.retrofit.ClientService;
import com.rentarel.rentarel.retrofit.MyResponse;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpvoteActivity extends BaseActivity {

    UpvoteAdapter mUpvoteAdapter;
    private List<Logo> mDatas = new ArrayList<>();
    @Bind(R.id.iv_upvote_back)
    ImageView mIvUpvoteBack;
    @Bind(R.id.rv_upvote)
    PullToRefreshListView mRvUpvote;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_upvote);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives null, which makes getShortVoters throw when it calls length().
        String voters = getIntent().getStringExtra("voters");  //获取用户名字
        mUpvoteAdapter = new UpvoteAdapter();
        Map<String,String> options = new HashMap<>();
        // The adapter is attached while still empty and fills in once the response arrives.
        mRvUpvote.setAdapter(mUpvoteAdapter);
        options.put("order","username asc");
        options.put("field","username,logo,address,name");
        String shortVoters = "username in("+getShortVoters(voters,0)+")";
        options.put("cond",shortVoters);
        // bindUntilEvent drops the subscription when the activity pauses, so a response that
        // arrives after a pause never reaches the adapter. Results are delivered to onNext on the
        // main thread, where list updates are allowed.
        ClientService.getService().getLogo("getuserinfo","admin","YOUR_API_SECRET",options)
                .compose(this.<MyResponse<Logo>>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .map(myResponse -> myResponse.msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Logo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        UIUtils.toast("请检查网络连接");

                    }

                    @Override
                    public void onNext(List<Logo> msg) {
                        LogUtils.LOGD(UpvoteActivity.class,msg.toString());
                        mUpvoteAdapter.setLogos(msg);
                        mUpvoteAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 拼接username
     */
    private String getShortVoters(String voters, int page) {
        // Cuts out one page of 12-character entries, 10 entries per page. Example: page 0 gives
        // start 0 and end 0 + 10×12 − 1 = 119. A 50-character voters string then yields
        // substring(0, 50), a 200-character one yields substring(0, 119), and an empty string
        // yields null.
        int pageSize = 10;
        int tel_length = 12;
        int limit=pageSize*page;
        int star = tel_length*limit;
        String newVoters = null;
        if(star<voters.length()){
            int end = star+pageSize*tel_length-1;
            if(end>voters.length()){
                end = voters.length();
            }
            newVoters = voters.substring(star,end);  //获取点赞对象的username
        }
        return newVoters;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvUpvoteBack.setOnClickListener(v -> {
            finish();
        });
    }
}
