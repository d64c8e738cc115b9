package com.rentarel.rentarel.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppConnection {
    public static XmppConnection getInstance() {
        return new XmppConnection();
    }

    public static XMPPConnection getConnection() {
        return null;
    }

    public MultiUserChat createRoom(String user, String roomName, String password) {
        return null;
    }

    public MultiUserChat joinMultiUserChat(String user, String roomName, String password) {
        return null;
    }

    public void closeConnection() {
    }
}
