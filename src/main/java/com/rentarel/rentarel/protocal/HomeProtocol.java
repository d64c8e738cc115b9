/*
 * Loads the home feed of posts from cache first and from the server otherwise. loadData returns
 * the newest cached posts (up to 20, re-sorted by ishot) and starts a background refresh that
 * saves new posts and hands them to the listener. When the cache gives null, it fetches from the
 * server on the calling thread. It upserts each downloaded Post into the greenDAO PostDao. Both
 * requests use the same extraParams, built once in the constructor.
 */
package com.rentarel.rentarel.protocal;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.domain.HomeBean;
import com.rentarel.rentarel.retrofit.MyResponse;
import com.rentarel.rentarel.utils.BeanUtils;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.www.Post;
import com.rentarel.www.PostDao;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeProtocol {
    private static final String TAG = "HomeProtocol";
    private Map<String, String> extraParams;
    OnLatestPostListener mOnLatestPostListener;

    /**
     * Receives posts fetched by the background refresh. It is called on that worker thread, not
     * the UI thread, so implementations must switch threads themselves before touching views.
     */
    public interface OnLatestPostListener{
        void refreshUI(List<Post> latestPosts);
    }
    public void setOnLatestPostListener(OnLatestPostListener onLatestPostListener) {
        mOnLatestPostListener = onLatestPostListener;
    }

    public HomeProtocol(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Builds a "getpost" query for one user, filtered by mapid.
     */
    public HomeProtocol(String username, String mapid) {
        this.extraParams = buildParams(username, mapid);
    }

    private Map<String, String> buildParams(String username, String mapid) {
        Map<String, String> extraParams = new HashMap<>();
        String act = "getpost";
        extraParams.put("act", act);
        try {
            // If encoding fails, the "username" key is left out, but a sign is still added.
            extraParams.put("username", URLEncoder.encode(username, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "loadData", e);
        }
        // The sign is computed from the act and the raw username, not the URL-encoded one.
        String sign = Md5Utils.getSignValue(act, username);
        extraParams.put("sign", sign);
        String tempMapid = "";
        try {
            // The whole condition is encoded as one value, so mapid "5" gives "mapid%3D5".
            tempMapid = URLEncoder.encode("mapid="+mapid,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        extraParams.put("cond", tempMapid);
        // Always asks for the first page.
        extraParams.put("sp", "1");
        extraParams.put("page", "1");
        return extraParams;
    }

    /**
     * Returns cached posts immediately when the DB query gives a list. Call
     * setOnLatestPostListener before this, because the background refresh calls the listener
     * without a null check.
     */
    public List<Post> loadData() {
        //1.先从磁盘读取数据
        List<Post> posts = getDataFromDB();
        //2.解析数据
        if (posts != null) {
            //3.有数据，后去新数据
            loadLatestPosts(0L);
        }else {
            //4.无数据，去网络获取数据
            posts = getDataFromNet();
        }
        return posts;
    }

    /**
     * Runs the request on a new thread. The JSON is read as MyResponse<Post>, upserted in one
     * transaction, and passed to the listener. A failed HTTP status or an IOException only prints
     * a trace, and the listener is not called.
     */
    private void loadLatestPosts(Long latestTime) {
        //todo   inflate latest posts
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Request request = OkHttpUtils.getRequest(extraParams, "no-cache");
                try {
                    Response response = OkHttpUtils.client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("请求失败" + response);
                    }
                    //解析出数据 list
                    String jsonStr = response.body().string();
                    Gson gson = new Gson();
                    MyResponse<Post> myResponse = gson.fromJson(jsonStr, new TypeToken<MyResponse<Post>>(){}.getType());
                    if (myResponse != null && myResponse.msg != null) {
                        // 保存到数据库
                        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                        postDao.insertOrReplaceInTx(myResponse.msg);
                        //刷新ui
                        mOnLatestPostListener.refreshUI(myResponse.msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //网络获取数据 封装到bean中
    public List<Post> getDataFromNet() {
        List<Post> posts= new ArrayList<Post>();
        final Request request = OkHttpUtils.getRequest(extraParams, "no-cache");
        LogUtils.LOGD(HomeProtocol.class,request.url().toString());
        try {
            Response response = OkHttpUtils.client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("请求失败" + response);
        }
        //解析出数据 list
        String jsonStr = response.body().string();
            Gson gson = new Gson();
            HomeBean homeBean = gson.fromJson(jsonStr, HomeBean.class);
            if (homeBean != null && homeBean.msg != null) {
                // 保存到数据库
                PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                // Each HomeBean.Msg is copied field by field into a new Post, then inserted or
                // replaced by key.
                for(HomeBean.Msg m : homeBean.msg){
                    Post post= new Post();
                    BeanUtils.Copy(m,post);
                    postDao.insertOrReplace(post);
                    posts.add(post);
                }
                return posts;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    //从磁盘数据库获取数据
    private List<Post> getDataFromDB() {
        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
        List<Post> posts = postDao.queryBuilder().orderDesc(PostDao.Properties.Id).limit(20).list();
        if (posts != null) {
            // A larger ishot sorts later, and a null ishot first. Equal ishot values (or two nulls)
            // fall back to ascending id.
            Collections.sort(posts, (lhs, rhs) -> {
                LogUtils.LOGD(HomeProtocol.class,lhs.toString()+rhs.toString());
                if (
                        (lhs.getIshot()!=null && (rhs.getIshot()==null || lhs.getIshot() > rhs.getIshot()))) {
                    return 1;
                }
                else if (lhs.getIshot()==null ? rhs.getIshot()==null : lhs.getIshot().equals(rhs.getIshot())) {
                    return lhs.getId().compareTo( rhs.getId());
                } else return  -1;
            });
        }
        return posts;
    }

}
