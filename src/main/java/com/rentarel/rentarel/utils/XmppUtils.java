/*
 * Sends short typed notices as plain XMPP chat messages over the connection held in
 * IMService.conn. sendMessage opens a chat through getFriendChat and sends "type:message". When
 * getFriendChat returns null because there is no connection, a failure toast is shown instead.
 */
package com.rentarel.rentarel.utils;

import android.widget.Toast;

import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.service.IMService;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 朋友圈xmpp工具类
 */
public class XmppUtils {

    /**
     * 朋友圈中点赞，取消点赞，评论功能用到的聊天会话，使用该函数来发送信息，消息的格式为类型：消息内容
     *
     * @param friendname 会话所有者的用户名
     * @param message    消息内容
     * @param type       消息类型
     */
    public static void sendMessage(String friendname, String message, String type)
            throws XMPPException {
        // Replies arriving on this chat are ignored.
        MessageListener msgListener = new MessageListener() {
            @Override
            public void processMessage(Chat chat, Message msg) {

            }
        };
        Chat newchat = getFriendChat(friendname, msgListener);
        if (newchat != null) {
            // For type "comment" and message "hi" the body is "comment:hi"; an XMPPException from
            // sending reaches the caller.
            newchat.sendMessage(type + ":" + message);
        } else {
            // The toast is made on the calling thread.
            Toast.makeText(BaseApplication.getContext(), "点赞/评论消息发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据用户名称和消息监听过程，来打开一个聊天面板
     *
     * @param friendName 被聊天的朋友名称，用户名
     * @param msgListen  消息监听器
     * @return 未连接时返回null
     */
    private static Chat getFriendChat(String friendName,
                                      MessageListener msgListen) {
        Chat chat = null;
        if (IMService.conn == null)
            return chat;
        else {
            ChatManager chatmanager = IMService.conn.getChatManager();
            // A new Chat is created on each call, addressed to friendName@serviceName, for example
            // "user1@" plus the connection's service name.
            chat = chatmanager.createChat(friendName + "@"
                    + IMService.conn.getServiceName(), msgListen);
        }
        return chat;
    }
}
