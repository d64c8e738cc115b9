/*
 * Runs Robolectric tests of one-to-one chat, unread counts on the message tab, notice counting and
 * the village chat room against a live local chat server, plus one local test of swipe rows.
 * loginTwoUsers registers two fresh accounts on both the chat server and the HTTP back end. It
 * then logs a in as the app's user, builds MainActivity and opens a separate connection for b.
 * Because both users share one process, tests switch IMService.conn and the stored phone before
 * acting as either side. Results are read back from each owner's message database and the unread
 * counts in the DAO session.
 */
package com.rentarel.rentarel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentarel.rentarel.activity.ChatActivity;
import com.rentarel.rentarel.activity.NewsCommentActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.dao.MsgDao;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.XmppUtils;
import com.rentarel.rentarel.view.Attributes;
import com.rentarel.rentarel.view.RecyclerSwipeAdapter;
import com.rentarel.rentarel.view.SwipeLayout;
import com.rentarel.rentarel.xmpp.XmppConnection;
import com.rentarel.www.UserInfo;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat, the 消息 tab and the village room against prosody, which must be up, with two new
 * accounts: a is logged in and hosts MainActivity; b is a second phone with its own connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String PW = "secret1";
    private String a, b, room;
    private XMPPConnection connA, connB;
    private MainActivity main;

    /**
     * The order matters: accounts must exist before login, the session must be stored before
     * MainActivity is built, and b's connection is made only after a's listeners are in place.
     */
    private void loginTwoUsers() throws Exception {
        TestEnv.backend();
        // the phone's notification sound, which MainActivity rings for each message
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // The random suffix has eight digits, so the phone numbers have 11 digits and the room id
        // nine, and each run gets accounts and a room that no earlier run created.
        String id = String.valueOf(10000000 + new Random().nextInt(90000000));
        a = "139" + id;
        b = "158" + id;
        room = "9" + id;
        for (String user : new String[]{a, b}) {
            // Registration needs the chat server; false here means it could not be reached or the
            // user already exists.
            assertTrue("prosody must be up on 127.0.0.1:5222", XmppConnection.getInstance().regist(user, PW));
            Map<String, String> p = new HashMap<>();
            p.put("act", "register");
            p.put("username", user);
            p.put("password", PW);
            // b's display name is what the message tab later shows as b's row name, so the tests
            // match rows on it.
            p.put("name", URLEncoder.encode(user.equals(b) ? "王五" : "赵六", "UTF-8"));
            // Both users get the same map id, so they share one village room.
            p.put("mapid", room);
            OkHttpUtils.getStringResponse(OkHttpUtils.getRequest(p, "no-cache"));
        }
        session(a);
        SPUtils.putString(ctx(), Constants.LOGIN_PASSWORD, PW);
        SPUtils.putString(ctx(), "Login_mapid", room);
        // These preferences make MainActivity treat a as logged in to that room.
        SPUtils.putBoolean(ctx(), "isLogined", true);
        assertTrue(XmppConnection.getInstance().login(a, PW));
        // Keeps a's authenticated connection, which is the shared one at this point.
        connA = IMService.conn;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity has set up its room listener, so no incoming message arrives
        // before it can be counted.
        TestEnv.waitFor("MainActivity's listeners", () -> main.roomMessageListener != null);
        // Clearing the field stops login(b) from finding a's authenticated connection, which it
        // would close; b gets a connection of its own instead.
        IMService.conn = null;
        assertTrue(XmppConnection.getInstance().login(b, PW));
        connB = IMService.conn;
        // Makes a's connection the shared one again, because a is the phone under test.
        IMService.conn = connA;
    }

    @After
    public void logout() {
        // Both connections are disconnected after every test, including tests that failed partway.
        for (XMPPConnection conn : new XMPPConnection[]{connA, connB}) {
            if (conn != null) conn.disconnect();
        }
        // Clearing the shared field makes the next test start with no connection.
        IMService.conn = null;
    }

    @Test
    public void twoUsersChat() throws Exception {
        loginTwoUsers();
        // two phones in one process: the stored phone and IMService.conn say whose phone acts; b's chat
        // keeps b's phone, and a's phone is stored again before a's MainActivity gets the message
        session(b);
        // The stored phone at creation decides whose chat each ChatActivity is, so b's screen is
        // built while b is stored and a's while a is stored.
        ChatActivity bChat = chat(a);
        session(a);
        ChatActivity aChat = chat(b);
        // Sending goes over IMService.conn, so b's connection is put in place before b sends.
        IMService.conn = connB;
        send(bChat, "你好");
        ListView aList = (ListView) aChat.findViewById(R.id.lv_chat);
        // Waits for the message to arrive and appear in a's open chat list.
        TestEnv.waitFor("b's message in a's open chat", () -> aList.getAdapter().getCount() == 1);
        // Each side stores the message in its own database, keyed by the other user's full JID:
        // b's copy as sent and a's as received.
        assertEquals(Collections.singletonList("你好"), bodies(b, a + "@rentarel.com"));
        assertEquals(Collections.singletonList("你好"), bodies(a, b + "@rentarel.com"));

        // The collector is created before a replies, so the reply cannot arrive unseen.
        PacketCollector atB = connB.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        IMService.conn = connA;
        send(aChat, "好的");
        // Times out after 5 s; a null result fails the test when the cast or getBody runs.
        assertEquals("好的", ((Message) atB.nextResult(5000)).getBody());
        // a's table keeps the received and the sent message in insertion order.
        assertEquals(Arrays.asList("你好", "好的"), bodies(a, b + "@rentarel.com"));
        assertEquals(2, aList.getAdapter().getCount());
    }

    @Test
    public void msgTabShowsAndClearsUnreadCounts() throws Exception {
        loginTwoUsers();
        IMService.conn = connB;
        XmppUtils.sendMessage(a, "写得好", "comment");
        IMService.conn = connA;
        // A comment notice is counted under the key "comment", not under the sender, and the count
        // is stored as a string.
        TestEnv.waitFor("the comment counted", () -> "1".equals(count("comment")));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestEnv.waitFor("the comment row", () -> rows().equals(Collections.singletonList("评论 1")));

        // A plain chat from b adds a separate row named with b's display name.
        connB.getChatManager().createChat(a + "@rentarel.com", null).sendMessage("在吗");
        TestEnv.waitFor("b's row", () -> rows().contains("王五 1"));
        click(rows().indexOf("评论 1"));
        // Clicking the comment row opens NewsCommentActivity and resets that count to "0".
        assertEquals(NewsCommentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", count("comment"));
        click(rows().indexOf("王五 1"));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat row opens ChatActivity for b's username, not for the display name.
        assertEquals(b, chat.getStringExtra("friend"));
        // Cleared rows show only the name, because the count view is hidden when the count is
        // cleared.
        TestEnv.waitFor("counts cleared", () -> rows().containsAll(Arrays.asList("评论", "王五")));
    }

    @Test
    public void noticesCountedApartFromChat() throws Exception {
        loginTwoUsers();
        IMService.conn = connB;
        XmppUtils.sendMessage(a, "7", "praise");
        XmppUtils.sendMessage(a, "7", "praise");
        XmppUtils.sendMessage(a, "好", "comment");
        connB.getChatManager().createChat(a + "@rentarel.com", null).sendMessage("吃了吗");
        // The chat is sent last, so once it is counted the earlier notices have been handled too.
        TestEnv.waitFor("b's chat counted", () -> "1".equals(count(b)));
        // Two praise notices count 2 under "praise", separately from the single comment and the
        // chat.
        assertEquals("2", count("praise"));
        assertEquals("1", count("comment"));
        // All four messages, notices included, are stored in a's table under b's JID.
        assertEquals(4, bodies(a, b + "@rentarel.com").size());
    }

    /** A chat from b, whom the back end doesn't know (an empty user list): it is counted all the same. */
    @Test
    public void chatFromAnUnknownSenderIsCounted() throws Exception {
        loginTwoUsers();
        // A fresh back end does not know a or b, so no user info can be fetched for the sender.
        TestEnv.backend(); // a fresh back end, without a and b
        connB.getChatManager().createChat(a + "@rentarel.com", null).sendMessage("在吗");
        TestEnv.waitFor("b's chat counted", () -> "1".equals(count(b)));
    }

    @Test
    public void roomMessageStoredOnce() throws Exception {
        loginTwoUsers();
        IMService.conn = connB;
        // b joins as the second phone, using its own connection.
        MultiUserChat muc = XmppConnection.getInstance().joinMultiUserChat(b, room, "123456");
        muc.sendMessage("开会");
        muc.sendMessage("开会");
        // The same body is sent twice in a row to check that it is stored and counted once.
        muc.sendMessage("散会");
        // Room messages come from the room JID with the sender's nickname as resource.
        String from = room + "@conference.rentarel.com/" + b;
        // Room messages go to a database named a plus the room id, separate from a's one-to-one
        // table.
        TestEnv.waitFor("the room's last message", () -> bodies(a + room, from).contains("散会"));
        assertEquals(Arrays.asList("开会", "散会"), bodies(a + room, from));
        // Three messages arrived, but the count is 2 because the repeated body was not counted
        // again.
        assertEquals("2", count(room));

        // the room's row on the 消息 tab opens the room: b's messages, then a's own, stored and shown once
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        TestEnv.waitFor("the room's row", () -> rows().contains(room + " 2"));
        click(rows().indexOf(room + " 2"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(room, intent.getStringExtra("friend"));
        // Robolectric only records the started intent, so the room's ChatActivity is built from it
        // by hand.
        ChatActivity roomChat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = (ListView) roomChat.findViewById(R.id.lv_chat);
        assertEquals(2, list.getAdapter().getCount());
        send(roomChat, "收到");
        Message got;
        // Skips b's own messages echoed by the room. If nothing arrives within 5 s, got is null
        // and the loop throws, failing the test.
        do {
            got = muc.nextMessage(5000);
        } while (!"收到".equals(got.getBody()));
        // a's message comes back from the room under a's own nickname, showing that a joined under
        // its username.
        assertEquals(room + "@conference.rentarel.com/" + a, got.getFrom());
        // The room echoes a's message to a; the list grows by exactly one, so the echo is not
        // shown twice.
        TestEnv.waitFor("a's own message shown", () -> list.getAdapter().getCount() == 3);
        assertEquals(Collections.singletonList("收到"), bodies(a + room, got.getFrom()));
    }

    /** The village room can't be joined (no chat login yet): the main screen stays open. */
    @Test
    public void mainStaysWhenTheRoomCannotBeJoined() throws Exception {
        TestEnv.backend();
        // A phone is stored but no chat login is made, so joining the room cannot succeed.
        session("13800000001");
        SPUtils.putString(ctx(), "Login_mapid", "111");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the failed join to be logged under that tag.
        TestEnv.waitFor("the failed join", () -> !ShadowLog.getLogsForTag("ChatRoomActivity").isEmpty());
        // Keeps whatever connection was created so that logout disconnects it.
        connA = IMService.conn; // closed by logout()
        Thread.sleep(200); // time for the join's thread to go on after that line
        // A failed room join must not finish the main screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void swipeRowsOpenOneAtATime() {
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_comment_news);
        RecyclerSwipeAdapter adapter = (RecyclerSwipeAdapter) rv.getAdapter();
        // The rows are SwipeLayouts placed directly in the RecyclerView, at positions 0 and 1.
        SwipeLayout row0 = (SwipeLayout) rv.getChildAt(0), row1 = (SwipeLayout) rv.getChildAt(1);
        drag(row0, -100);
        assertTrue(row0.isOpen());
        // Passing halfway snaps the row fully open: the surface moves by exactly the width of the
        // child underneath.
        assertEquals(-row0.getChildAt(0).getWidth(), row0.getChildAt(1).getTranslationX(), 0.1);
        drag(row0, 100);
        assertFalse(row0.isOpen());
        assertEquals(0, row0.getChildAt(1).getTranslationX(), 0.1);

        drag(row0, -100);
        // In Single mode, opening row 1 fires its listener, which closes row 0 and leaves only
        // position 1 open.
        row1.open();
        assertFalse(row0.isOpen());
        assertEquals(Collections.singletonList(1), adapter.getOpenItems());
        // Switching to Multiple closes every row first.
        adapter.setMode(Attributes.Mode.Multiple);
        // Both positions are bound, so each row is opened through its layout, and in Multiple mode
        // neither closes the other.
        adapter.openItem(0);
        adapter.openItem(1);
        assertTrue(row0.isOpen() && row1.isOpen());
        // Only position 1 is removed from the open set; position 0 stays.
        adapter.closeItem(1);
        assertEquals(Collections.singletonList(0), adapter.getOpenItems());
    }

    private static Context ctx() {
        return BaseApplication.getContext();
    }

    /**
     * The stored phone decides which user the app acts as.
     */
    private static void session(String phone) {
        SPUtils.putString(ctx(), Constants.LOGIN_PHONE, phone);
    }

    private static ChatActivity chat(String friend) {
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(ctx(), ChatActivity.class).putExtra("friend", friend)).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.bt_chat_send).performClick();
    }

    /** The bodies in owner's msg table kept with mfriend, oldest first. */
    private static List<String> bodies(String owner, String friend) {
        // Each owner has a separate message database, which is opened and closed on every call.
        SQLiteDatabase db = new MsgDao().getMsgOpenHelper(owner).getReadableDatabase();
        // Ordering by id gives insertion order, oldest first.
        Cursor c = db.rawQuery("select mbody from msg where mfriend=? order by id", new String[]{friend});
        List<String> bodies = new ArrayList<>();
        while (c.moveToNext()) bodies.add(c.getString(0));
        c.close();
        db.close();
        return bodies;
    }

    private static String count(String username) {
        UserInfo userInfo = BaseApplication.getDaoSession().getUserInfoDao().load(username);
        // Returns null when the user has no stored info, which the waits treat as not yet counted.
        return userInfo == null ? null : userInfo.getUnreadcount();
    }

    /** Each row of the 消息 list as shown: the name, then the unread count when it is visible. */
    private List<String> rows() {
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        List<String> rows = new ArrayList<>();
        // Rows are built from the adapter rather than from the screen, so rows scrolled out of
        // view are still read.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row view from the adapter's current data.
            View row = list.getAdapter().getView(i, null, list);
            TextView count = (TextView) row.findViewById(R.id.tv_msg_count);
            rows.add(((TextView) row.findViewById(R.id.tv_msg_name)).getText()
                    + (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
        }
        return rows;
    }

    private void click(int position) {
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        // indexOf returns -1 for a missing row, and this assert turns that into a clear failure.
        assertTrue(position >= 0);
        // The row's position is passed as its id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 150, y = 10;
        // The gesture is a down, a move halfway, a move to the full distance, then an up at the
        // same spot, with events 10 ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Starting at x 150 leaves room for drags of 100 px in either direction.
        float[] xs = {x, x + dx / 2, x + dx, x + dx};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
            // Events go through dispatchTouchEvent, so SwipeLayout's interception and touch
            // handling run as they would for a real finger.
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
