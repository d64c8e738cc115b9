/*
 * A started service that logs in to the chat server in the background. On each start it reads the
 * saved phone and password and logs in through XmppConnection when a phone is saved and
 * IMService.conn is missing or not authenticated.
 */
package com.rentarel.rentarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.xmpp.XmppConnection;

/**
 * 开机启动的消息服务: 有已登录的用户而没有连接时, 在后台登录聊天服务器
 */
public class MsgService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String phone = SPUtils.getString(this, Constants.LOGIN_PHONE, "");
        final String password = SPUtils.getString(this, Constants.LOGIN_PASSWORD, "");
        // An empty phone means nobody is logged in, so no login is tried.
        if (!TextUtils.isEmpty(phone) && (IMService.conn == null || !IMService.conn.isAuthenticated())) {
            // The login does network work, so it runs on a new thread and not on the main thread
            // that calls onStartCommand.
            new Thread() {
                @Override
                public void run() {
                    XmppConnection.getInstance().login(phone, password);
                }
            }.start();
        }
        // START_STICKY asks the system to restart the service if it is killed, which runs this
        // check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service, only start it.
        return null;
    }
}
