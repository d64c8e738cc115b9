/*
 * Manages one shared Smack XMPPConnection stored in IMService.conn. getConnection creates and
 * connects it lazily, and login authenticates it as a single user. closeConnection disconnects it
 * and clears the field, so the next getConnection builds a fresh one. regist uses a temporary
 * connection and never touches the shared one. The room methods join through the shared
 * connection.
 */
package com.rentarel.rentarel.xmpp;

import android.util.Log;

import com.rentarel.rentarel.service.IMService;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * xmpp连接: 聊天服务器rentarel.com的共享连接(IMService.conn), 注册, 登录和聊天室.
 * 服务器主机取系统属性rentarel.xmpp.host, 默认为rentarel.com.
 */
public class XmppConnection {
    private static final String TAG = "XmppConnection";
    private static final String SERVICE_NAME = "rentarel.com";
    private static final int PORT = 5222;
    private static final XmppConnection instance = new XmppConnection();

    public static XmppConnection getInstance() {
        return instance;
    }

    private static XMPPConnection newConnection() {
        ConnectionConfiguration config = new ConnectionConfiguration(
                System.getProperty("rentarel.xmpp.host", SERVICE_NAME), PORT, SERVICE_NAME);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        return new XMPPConnection(config);
    }

    /**
     * 共享连接, 没有时创建, 未连接时连接; 连不上时返回未连接的连接, 不返回null
     */
    public static synchronized XMPPConnection getConnection() {
        // A new connection is created only when the field is empty, for example after
        // closeConnection.
        if (IMService.conn == null) {
            IMService.conn = newConnection();
        }
        if (!IMService.conn.isConnected()) {
            try {
                IMService.conn.connect();
            } catch (XMPPException e) {
                // A failed connect is only logged; callers receive the unconnected connection and
                // fail later on login or join.
                Log.e(TAG, "连接聊天服务器失败: " + e);
            }
        }
        return IMService.conn;
    }

    /**
     * 登录; 共享连接已登录别的用户时先关闭它. 成功返回true; 失败时关闭连接, 因为该连接不能再次登录
     */
    public synchronized boolean login(String user, String password) {
        XMPPConnection conn = getConnection();
        // parseName takes the local part of the logged-in JID, so a connection already
        // authenticated as another user is replaced by a new one rather than logged in twice.
        if (conn.isAuthenticated() && !user.equals(StringUtils.parseName(conn.getUser()))) {
            closeConnection();
            conn = getConnection();
        }
        try {
            // A connection already authenticated as this user returns true without logging in
            // again.
            if (!conn.isAuthenticated()) {
                conn.login(user, password);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "登录失败: " + e);
            closeConnection();
            return false;
        }
    }

    /**
     * 在服务器上注册账号(用自己的临时连接), 成功返回true, 用户已存在或连不上时返回false
     */
    public boolean regist(String user, String password) {
        XMPPConnection conn = newConnection();
        try {
            conn.connect();
            // Creating the account needs only a connected, unauthenticated stream; an existing
            // user or a refused request throws and gives false.
            new AccountManager(conn).createAccount(user, password);
            return true;
        } catch (XMPPException e) {
            Log.e(TAG, "注册失败: " + e);
            return false;
        } finally {
            // The temporary connection is disconnected on success and failure alike, and
            // IMService.conn is left as it was.
            conn.disconnect();
        }
    }

    /**
     * 创建房间: 加入时不存在的房间由服务器创建, 创建者是房主, 给房间设置密码; 别人的房间不能设置
     */
    public MultiUserChat createRoom(String user, String roomName, String password) throws XMPPException {
        MultiUserChat muc = joinMultiUserChat(user, roomName, password);
        try {
            Form form = muc.getConfigurationForm().createAnswerForm();
            // Setting the room secret needs owner rights; a non-owner's attempt throws, is only
            // logged, and the joined room is still returned.
            form.setAnswer("muc#roomconfig_roomsecret", password);
            muc.sendConfigurationForm(form);
        } catch (XMPPException e) {
            Log.d(TAG, "不是房主, 房间已存在: " + muc.getRoom());
        }
        return muc;
    }

    /**
     * 以user为昵称, 用密码加入房间roomName@conference.服务名, 不要历史消息
     */
    public MultiUserChat joinMultiUserChat(String user, String roomName, String password) throws XMPPException {
        XMPPConnection conn = getConnection();
        // The room address is built from the connected server's service name, not from the host
        // actually reached.
        MultiUserChat muc = new MultiUserChat(conn, roomName + "@conference." + conn.getServiceName());
        DiscussionHistory history = new DiscussionHistory();
        // Zero stanzas means no earlier messages are replayed on joining, so stored history is not
        // duplicated.
        history.setMaxStanzas(0);
        // Blocks for up to Smack's packet reply timeout and throws XMPPException when the join is
        // refused or no reply arrives.
        muc.join(user, password, history, SmackConfiguration.getPacketReplyTimeout());
        return muc;
    }

    public void closeConnection() {
        XMPPConnection conn = IMService.conn;
        // The field is cleared before disconnecting, so later getConnection calls build a new
        // connection instead of reconnecting this one.
        IMService.conn = null;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
