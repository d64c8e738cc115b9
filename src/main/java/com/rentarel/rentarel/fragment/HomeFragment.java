/*
 * Shows the home list of posts and keeps it filled from three sources. initData builds signed
 * request parameters from the stored login phone and map id, runs HomeProtocol synchronously and
 * appends its posts to mData. initSuccessView then inflates the pull-to-refresh list, builds the
 * HomeAdapter over mData and installs the pull listeners. Pulling down requests page 1 and pulling
 * up requests curPage + 1 through getHotPost; each non-empty reply is written to the Post table on
 * an io thread before it reaches the adapter on the main thread. HomeProtocol can later push a
 * full list through refreshUI, which refills mData.
 */
package com.rentarel.rentarel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.PublishActivity;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseLoadFragment;
import com.rentarel.rentarel.base.LoadingPager;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.protocal.HomeProtocol;
import com.rentarel.rentarel.retrofit.ClientService;
import com.rentarel.rentarel.retrofit.MyResponse;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.NetUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.Post;
import com.rentarel.www.PostDao;
import com.trello.rxlifecycle.FragmentEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Home feed screen. The first page is loaded in initData, pull-down reloads page 1, pull-up
 * appends the next page, and HomeProtocol pushes later data through refreshUI.
 */
public class HomeFragment extends BaseLoadFragment implements HomeProtocol.OnLatestPostListener {
    /**
     * List view found by R.id.rv_home_info; it stays null until initSuccessView runs, and the pull
     * callbacks rely on it being set.
     */
    PullToRefreshListView mRv;
    /**
     * Created in initDatas; refreshUI checks it for null because data can arrive before the view
     * exists.
     */
    HomeAdapter mHomeAdapter;
    /**
     * Shared by initData, the adapter and refreshUI. Because the list is copy-on-write, iteration
     * works on a snapshot, so the logging loop in initData cannot fail with
     * ConcurrentModificationException if refreshUI clears and refills the list meanwhile.
     */
    private CopyOnWriteArrayList<Post> mData = new CopyOnWriteArrayList<>();
    /**
     * The last page shown; pull-up asks for the one after it. It is reset to 1 only after a
     * non-empty pull-down and incremented only after a non-empty pull-up, so an empty reply leaves
     * it unchanged.
     */
    int curPage = 1;
    /**
     * Kept so setRefresh can drive a pull-down from code; it is assigned in initEvent.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener;
    /**
     * Query handed to HomeProtocol: act, URL-encoded username, encoded cond, sp and sign.
     */
    Map<String, String> mExtrasParams;


    @Override
    protected LoadingPager.LoadedResult initData() {
        mExtrasParams = new HashMap<>();
        String act = "getpost";
        String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        mExtrasParams.put("act", act);
        // Every Java platform must support UTF-8, so the catch branches are not expected to run;
        // if one did, the username key would be missing from the map.
        try {
            mExtrasParams.put("username", URLEncoder.encode(username, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mapid = SPUtils.getString(UIUtils.getContext(), "Login_mapid", "");
        try {
            // The whole "mapid=<id>" text is encoded, so '=' goes out as %3D: a stored id of 12
            // becomes mapid%3D12. getHotPost puts the same text in unencoded.
            mapid = URLEncoder.encode("mapid=" + mapid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mExtrasParams.put("cond", mapid);
        mExtrasParams.put("sp", "1");
        // The sign is computed from the raw username, not from the encoded value placed in the
        // map.
        mExtrasParams.put("sign", Md5Utils.getSignValue(act, username));
        HomeProtocol homeProtocol = new HomeProtocol(mExtrasParams);
        homeProtocol.setOnLatestPostListener(this);
        // loadData returns its list directly; the listener registered just before lets
        // HomeProtocol deliver newer posts to refreshUI afterwards.
        List<Post> posts = homeProtocol.loadData();
        mData.addAll(posts);

        if (mData == null) {
            return LoadingPager.LoadedResult.EMPTY;
        }
        Iterator<Post> iterator = mData.iterator();
        while (iterator.hasNext()) {
            Post post = iterator.next();
            LogUtils.LOGI(HomeFragment.class, "进入首页获取的Post：" + post.toString());
        }
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    protected View initSuccessView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.fragment_home, null);
        mRv = (PullToRefreshListView) v.findViewById(R.id.rv_home_info);
        // The adapter and labels are set before the listeners are installed, so a pull can never
        // reach a null mHomeAdapter.
        initDatas();
        initEvent();

        return v;
    }

    private void initEvent() {
        /***
         * ListView的下拉刷新上拉加载事件
         */
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.LOGI(PublishActivity.class, "刷新被调用");
                // When offline, no request is made and only a toast is shown.
                if (!NetUtils.isNetworkConnected()) {
                    UIUtils.toast("请检查网络连接");
                } else {
                    // Page 1 is requested. The stream is cut off when the fragment pauses. Network
                    // and database work run on the io scheduler, and the Subscriber callbacks run
                    // on the main thread.
                    getHotPost(1)
                            .compose(HomeFragment.this.bindUntilEvent(FragmentEvent.PAUSE))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(myResponse -> {
                                // An empty reply writes nothing. insertOrReplaceInTx stores the
                                // whole page in one transaction and replaces rows that have the
                                // same key.
                                if (myResponse.msg.size() != 0) {
                                    PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                    postDao.insertOrReplaceInTx(myResponse.msg);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<MyResponse<Post>>() {
                                @Override
                                public void onCompleted() {
                                    mRv.onRefreshComplete();
                                    mHomeAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the pull indicator is stopped and nothing else
                                    // changes.
                                    mRv.onRefreshComplete();
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(MyResponse<Post> postMyResponse) {
                                    // Only a non-empty reply replaces the adapter data and resets
                                    // the page counter, so an empty refresh keeps what is already
                                    // shown.
                                    if (postMyResponse.msg.size() != 0) {
                                        LogUtils.LOGD(HomeFragment.class, "刷新获取的POST:" + postMyResponse.msg.toString());
                                        mHomeAdapter.setData(postMyResponse.msg);
                                        curPage = 1;
                                    }
                                }
                            });

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.LOGI(PublishActivity.class, "刷新被调用");
                if (!NetUtils.isNetworkConnected()) {
                    UIUtils.toast("请检查网络连接");
                } else {
                    // Example: after the first load curPage is 1, so this asks for page 2. If page
                    // 2 has posts, curPage becomes 2 and the next pull-up asks for page 3.
                    getHotPost(curPage + 1)
                            .compose(HomeFragment.this.bindUntilEvent(FragmentEvent.PAUSE))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(myResponse -> {
                                if (myResponse.msg.size() != 0) {
                                    PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                    postDao.insertOrReplaceInTx(myResponse.msg);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<MyResponse<Post>>() {
                                @Override
                                public void onCompleted() {
                                    mHomeAdapter.notifyDataSetChanged();
                                    mRv.onRefreshComplete();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mRv.onRefreshComplete();
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(MyResponse<Post> postMyResponse) {
                                    // Posts are appended through addData, unlike the pull-down
                                    // path, which uses setData.
                                    if (postMyResponse.msg.size() != 0) {
                                        LogUtils.LOGD(HomeFragment.class, "加载更多获取的数据:" + postMyResponse.msg.toString());
                                        curPage += 1;
                                        mHomeAdapter.addData(postMyResponse.msg);
                                    }
                                }
                            });

                }
            }

        };

        mRv.setOnRefreshListener(mOnRefreshListener);
    }

    public void setRefresh() {
        // Runs the pull-down path directly. mOnRefreshListener is null until initEvent has run, so
        // this must be called after initSuccessView.
        mOnRefreshListener.onPullDownToRefresh(mRv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    protected void initDatas() {
        mHomeAdapter = new HomeAdapter(mData, this);
        mRv.setAdapter(mHomeAdapter);
        // BOTH enables pulling from the top and from the bottom. The (false, true) proxy holds the
        // bottom labels and the (true, false) proxy holds the top ones.
        mRv.setMode(PullToRefreshBase.Mode.BOTH);
        mRv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mRv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mRv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mRv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mRv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mRv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");


    }

    @Override
    public void refreshUI(List<Post> lists) {
        // The swap runs inside a task handed to UIUtils.postTaskSafely rather than on the caller's
        // thread. mData is refilled in place, not reassigned, because mHomeAdapter was constructed
        // with this instance.
        UIUtils.postTaskSafely(() -> {
            mData.clear();
            mData.addAll(lists);
            LogUtils.LOGD(HomeFragment.class,"下载最新数据更新首页："+mData.toString());
            // The adapter may not exist yet if data arrives before initSuccessView; in that case
            // the refilled mData is what initDatas later hands to it.
            if (mHomeAdapter != null) {
                mHomeAdapter.notifyDataSetChanged();
            }
        });
    }

    /***
     *
     * 获取首页的POSt list
     */
    public Observable<MyResponse<Post>> getPost() {
        // Builds the same request as getHotPost, but without page and sp.
        String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        String mapid = SPUtils.getString(UIUtils.getContext(), "Login_mapid", "");
        String action = "getpost";
        Map<String, String> options = new HashMap<>();
        options.put("cond", "mapid=" + mapid);
        return ClientService.getService().getPost(action, username, Md5Utils.getSignValue(action, username), options);
    }

    /***
     *
     * 获取首页的POSt list
     */
    public Observable<MyResponse<Post>> getHotPost(int curPage) {
        // Builds the options for one page: cond, page as decimal text, and sp fixed to 1. The sign
        // depends only on action and username, so it is the same for every page.
        String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        String mapid = SPUtils.getString(UIUtils.getContext(), "Login_mapid", "");
        String action = "getpost";
        Map<String, String> options = new HashMap<>();
        options.put("cond", "mapid=" + mapid);
        options.put("page", curPage + "");
        options.put("sp", "1");
        return ClientService.getService().getPost(action, username, Md5Utils.getSignValue(action, username), options);
    }
}
