/*
 * Holds one XMPP connection in a static field shared across the process.
 */
package com.rentarel.rentarel.service;

import org.jivesoftware.smack.XMPPConnection;

public class IMService  {
    public static XMPPConnection conn;
}
