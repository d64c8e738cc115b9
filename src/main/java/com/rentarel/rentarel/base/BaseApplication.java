/*
 * Application object created before any activity. onCreate fills static fields for the context, a
 * Handler and the greenDAO session, which other code reads through static getters; they are null
 * before onCreate runs.
 */
package com.rentarel.rentarel.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.www.DaoMaster;
import com.rentarel.www.DaoSession;

import java.io.File;

/**
 * 全局的Application:上下文、主线程Handler、数据库会话和协议的内存缓存
 */
public class BaseApplication extends Application {
    private static Context mContext;
    private static Handler mHandler;
    private static DaoSession mDaoSession;
    //分享用的图片的路径
    public static String shareImgPath;
    //协议层的内存缓存
    private LruCache<String, String> mCacheMap = new LruCache<>(100);

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Created in onCreate, which runs on the main thread, so the Handler posts to the main
        // looper.
        mHandler = new Handler();
        // FileUtils.getDir is called at startup, before any screen exists.
        shareImgPath = FileUtils.getDir("img") + File.separator + "share_img.png";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "rentarel-db", null);
        // Opens the writable "rentarel-db" database synchronously during startup, and one session
        // is shared app-wide.
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * An instance method, unlike the static getters, so callers need the Application object. The
     * cache holds up to 100 entries, because sizeOf is not overridden.
     */
    public LruCache<String, String> getCacheMap() {
        return mCacheMap;
    }
}
