/*
 * Exercises the post-detail screens under Robolectric against the test back end, and closes the
 * shared XmppConnection after each test so no XMPP session carries into the next. Most tests reach
 * CommentActivity the way a user does: they build the village feed from ClientService's posts and
 * click the matching HomeAdapter row. They then read the CommentAdapter set on the comment list,
 * waiting with TestEnv.waitFor until asynchronous loads fill its comments and voter logos. Row 0
 * of that adapter is the post header with the voter strip, and comments start at row 1, so comment
 * positions are offset by one. The last group builds CommentAdapter directly over a fixed post
 * with id 99 to check the row rules without server data.
 */
package com.rentarel.rentarel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.common.util.concurrent.MoreExecutors;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarel.rentarel.activity.ChatActivity;
import com.rentarel.rentarel.activity.CommentActivity;
import com.rentarel.rentarel.activity.UpvoteActivity;
import com.rentarel.rentarel.activity.UserDetailActivity;
import com.rentarel.rentarel.activity.WYDetailActivity;
import com.rentarel.rentarel.adapter.CommentAdapter;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.Comment;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.rentarel.retrofit.ClientService;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.xmpp.XmppConnection;
import com.rentarel.www.Post;
import com.squareup.okhttp.Dispatcher;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's detail (comments, replies, voters) and a neighbour's profile. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The Robolectric application; preference writes in login() and the checks on started
     * activities through shadowOf(app) both go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Brings up the back end the tests call over HTTP; what this returns can also be stopped,
        // as the vote test does.
        TestEnv.backend();
    }

    @After
    public void tearDown() {
        // Closes the singleton's connection so that a regist or login made by one test does not
        // leak into the next.
        XmppConnection.getInstance().closeConnection();
    }

    private static String api(String... kv) throws Exception {
        Map<String, String> m = new HashMap<>();
        // Pairs the arguments as key, value, key, value: api("act", "getcomment", "id", "1") gives
        // {act=getcomment, id=1}. An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1],
        // and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        // Runs the request synchronously and returns the raw body, which callers either parse as
        // JSON or match as text.
        return OkHttpUtils.getStringResponse(OkHttpUtils.getRequest(m, "no-cache"));
    }

    private void login(String phone) {
        // Only writes the phone preference; nothing is sent to the server and no password is
        // stored.
        SPUtils.putString(app, Constants.LOGIN_PHONE, phone);
    }

    /** Loads village 111's feed as the feed does and taps the row of post id. */
    private CommentActivity openFromFeed(long id) {
        // Fetches village 111's posts synchronously by blocking on the first emission and taking
        // its msg list.
        List<Post> posts = ClientService.getService().getPost("getpost", "", "",
                Collections.singletonMap("cond", "mapid=111")).toBlocking().first().msg;
        HomeAdapter feed = new HomeAdapter(new CopyOnWriteArrayList<>(posts), null);
        // Clicks every row whose id matches. If none matches, no activity starts,
        // getNextStartedActivity returns null, and intent.getComponent() throws a
        // NullPointerException.
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId() == id) {
                // Each row is inflated fresh with a throwaway ListView as its parent; the click on
                // it is what starts CommentActivity.
                feed.getView(i, null, new ListView(app)).performClick();
            }
        }
        // Pops the intent that the click started, carrying the post extra on to the activity built
        // below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the full create, start and resume sequence, so the activity's own loading
        // of comments and voters begins here.
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static CommentAdapter adapter(CommentActivity a) {
        return (CommentAdapter) ((ListView) a.findViewById(R.id.lv_comment)).getAdapter();
    }

    private static View row(CommentActivity a, CommentAdapter adapter, int position) {
        // Always inflates a new view, with convertView null, from the adapter's current state
        // rather than taking the child on screen.
        return adapter.getView(position, null, (ListView) a.findViewById(R.id.lv_comment));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void send(CommentActivity a, String text) {
        a.mEtCommentInput.setText(text);
        a.findViewById(R.id.bt_comment_send).performClick();
    }

    @Test
    public void openPostFromFeedShowsCommentsAndVoters() throws Exception {
        login("13800000001");
        CommentActivity a = openFromFeed(1);
        CommentAdapter adapter = adapter(a);
        // Comments and voter logos arrive on separate asynchronous calls, so the wait covers both
        // before any row is read.
        TestEnv.waitFor("comment and voter", () -> adapter.mData.size() == 1 && adapter.logos.size() == 1);
        LinearLayout voters = (LinearLayout) row(a, adapter, 0).findViewById(R.id.ll_comment_voter);
        assertEquals(1, voters.getChildCount());
        // Position 1 is the first comment, because position 0 is the header.
        View first = row(a, adapter, 1);
        assertEquals("我一定去！", text(first, R.id.tv_comment_title2));
        assertEquals("小李", text(first, R.id.tv_comment_nickname2));
        // This field shows the post's comment count, not a per-comment figure;
        // rowsForNoAndSomeCommentsAndTheCount shows the same value on every comment row.
        assertEquals("1", text(first, R.id.tv_comment_comments));
        // The portrait click opens the commenter's profile, keyed by that commenter's username in
        // the extra.
        first.findViewById(R.id.iv_comment_portrait2).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("13800000002", profile.getStringExtra("username"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void commentIsStoredAndReachesTheAuthorOverXmpp() throws Exception {
        // Zero-pads to eight digits so "139" + suffix is always eleven digits: nextInt giving 42
        // yields "00000042". Fresh accounts each run keep register and regist from hitting users
        // made by earlier runs.
        String suffix = String.format("%08d", new Random().nextInt(100000000));
        String author = "139" + suffix, commenter = "137" + suffix;
        for (String u : new String[]{author, commenter}) {
            // Registers in village 111 so the new post appears in the feed that openFromFeed
            // loads.
            api("act", "register", "username", u, "password", u, "nickname", "n" + u, "mapid", "111",
                    "address", "北京市,昌平区,阳光小区,2号楼1单元101房");
            // regist must report true, meaning the XMPP account was newly created.
            assertTrue(XmppConnection.getInstance().regist(u, u));
        }
        // The addpost reply carries the new post in msg[0], whose id is then opened from the feed.
        long id = new JSONObject(api("act", "addpost", "username", author, "title", "hello"))
                .getJSONArray("msg").getJSONObject(0).getLong("id");
        // The app's XMPP singleton is logged in as the commenter before the screen is opened.
        assertTrue(XmppConnection.getInstance().login(commenter, commenter));
        // A second, independent Smack connection for the author, on port 5222 of the host given by
        // a system property, with TLS turned off.
        ConnectionConfiguration config = new ConnectionConfiguration(
                System.getProperty("rentarel.xmpp.host"), 5222, "rentarel.com");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection authorConn = new XMPPConnection(config);
        // Receives the body of every message in any chat opened to the author; poll below waits
        // for it.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        try {
            authorConn.connect();
            authorConn.login(author, author);
            // The listener is added before the comment is sent so an incoming message cannot be
            // missed.
            authorConn.getChatManager().addChatListener((chat, local) ->
                    chat.addMessageListener((c, m) -> got.add(m.getBody())));
            login(commenter);
            CommentActivity a = openFromFeed(id);
            CommentAdapter adapter = adapter(a);
            send(a, "说得好");
            // The comment counts as stored once the activity has reloaded it into mData.
            TestEnv.waitFor("the comment back", () -> adapter.mData.size() == 1);
            // the comment as laid out on screen: its text wholly in sight under the name, address and time
            shadowOf(Looper.getMainLooper()).idle();
            ListView lv = (ListView) a.findViewById(R.id.lv_comment);
            // ListView children are indexed from the first visible position, so adapter position 1
            // is child 1 minus getFirstVisiblePosition().
            View shown = lv.getChildAt(1 - lv.getFirstVisiblePosition());
            TextView title = (TextView) shown.findViewById(R.id.tv_comment_title2);
            assertEquals("说得好", title.getText().toString());
            Rect seen = new Rect();
            // getGlobalVisibleRect is true when any part is visible; also requiring the visible
            // height to equal the full height means no line is clipped vertically.
            assertTrue(title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight());
            assertEquals("n" + commenter, text(shown, R.id.tv_comment_nickname2));
            // The author must receive the text with a "comment:" prefix. poll returns null after
            // 15 seconds, which fails the equality.
            assertEquals("comment:说得好", got.poll(15, TimeUnit.SECONDS));
        } finally {
            // In finally so the author's session ends even when an assertion fails.
            authorConn.disconnect();
        }
    }

    @Test
    public void replyNamesTheCommentItAnswers() throws Exception {
        login("13800000001");
        CommentActivity a = openFromFeed(1);
        CommentAdapter adapter = adapter(a);
        TestEnv.waitFor("the comment", () -> adapter.mData.size() == 1);
        // Tapping a comment row switches the input into reply mode, aimed at that row's commenter.
        row(a, adapter, 1).performClick();
        assertTrue(a.isReplay);
        assertEquals("回复小李:", a.mEtCommentInput.getHint().toString());
        send(a, "好的");
        // The reply is stored as a new comment and lands at position 2, after the one it answers.
        TestEnv.waitFor("the reply back", () -> adapter.mData.size() == 2);
        assertEquals("好的", text(row(a, adapter, 2), R.id.tv_comment_title2));
        // Reply mode is reset after sending, so the next send comments on the post again.
        assertFalse(a.isReplay);
        // Matches the tail of the raw JSON, so the server's key order and spacing matter. The
        // replay field must hold the username of the comment answered.
        assertTrue(api("act", "getcomment", "id", "1").endsWith("\"replay\":\"13800000002\"}]}"));
    }

    @Test
    public void moreThanSixVotersOpenTheVotersList() throws Exception {
        login("13800000001");
        // For i from 0 to 5 this adds six new voters; at i == 6 the logged-in user votes too,
        // whose register call may be refused because the account already exists. With the voter
        // the fixture already has, that makes eight.
        for (int i = 0; i < 7; i++) {
            String u = i < 6 ? "1370000000" + i : "13800000001";
            api("act", "register", "username", u, "password", "x", "name", "n" + i);
            api("act", "addpostvote", "id", "1", "username", u);
        }
        CommentActivity a = openFromFeed(1);
        CommentAdapter adapter = adapter(a);
        // The adapter keeps at most six logos even though eight users voted.
        TestEnv.waitFor("six avatars", () -> adapter.logos.size() == 6);
        LinearLayout voters = (LinearLayout) row(a, adapter, 0).findViewById(R.id.ll_comment_voter);
        // Seven children: the six avatars plus one more child, which is clicked below.
        assertEquals(7, voters.getChildCount());
        voters.getChildAt(6).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(UpvoteActivity.class.getName(), intent.getComponent().getClassName());
        UpvoteActivity u = Robolectric.buildActivity(UpvoteActivity.class, intent).setup().get();
        // PullToRefreshListView wraps a plain ListView, whose adapter is itself wrapped, so the
        // voter rows come from getWrappedAdapter().
        ListView lv = ((PullToRefreshListView) u.findViewById(R.id.rv_upvote)).getRefreshableView();
        ListAdapter rows = ((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Eight is the fixture's single voter plus the seven votes added above.
        TestEnv.waitFor("eight voters", () -> rows.getCount() == 8);
        View last = rows.getView(7, null, lv);
        assertEquals("李四", text(last, R.id.tv_upvote_name));
        assertEquals("2号楼1单元201房", text(last, R.id.tv_upvote_address));
    }

    @Test
    public void aRefusedOrFailedVoteIsUndoneAndSendsNothingMore() throws Exception {
        login("13800000001");
        // Builds the screen for post 99 with no votes; the existing comment states that the server
        // refuses a vote on it.
        CommentActivity a = blank(); // post 99, unknown to the server, which refuses the vote
        CheckBox vote = (CheckBox) row(a, adapter(a), 0).findViewById(R.id.iv_comment_vote);
        // The first pass is a vote the server refuses; the second is the same click with the
        // server stopped, so the call fails instead. Both must end the same way.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                TestEnv.backend().stop(); // then the server out of reach
            }
            vote.performClick();
            // The box is read only once it is enabled again, so these assertions test the state
            // after the answer or failure.
            TestEnv.waitFor("the vote undone", vote::isEnabled);
            assertFalse(vote.isChecked());
            assertEquals("0", vote.getText().toString()); // no unvote under way
        }
        // A refused or failed vote leaves nothing for post 99 in the local database.
        assertNull(BaseApplication.getDaoSession().getPostDao().load(99L));
    }

    @Test
    public void profileShowsTheUserAndOpensChat() throws Exception {
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("username", "13800000002")).setup().get();
        // The profile loads asynchronously, so the test waits for the name before checking the
        // other fields.
        TestEnv.waitFor("the profile", () -> "李四".equals(text(a.getWindow().getDecorView(), R.id.userdetail_username)));
        assertEquals("女", text(a.getWindow().getDecorView(), R.id.ud_sex));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_phone).getVisibility());
        // The send-message button opens a chat with the shown user, whose username travels as the
        // friend extra.
        a.findViewById(R.id.ud_send_msg).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("friend"));
    }

    /** The back end doesn't know the user (an empty list): both profile screens stay blank and throw nothing. */
    @Test
    public void profileOfAnUnknownUserStaysBlank() throws Exception {
        // Keeps the normal dispatcher so the finally block can restore it; later tests need calls
        // to run asynchronously again.
        Dispatcher async = OkHttpUtils.client.getDispatcher();
        // With a direct executor, OkHttp runs each enqueued call on the calling thread, so the
        // callback completes before setup() returns.
        OkHttpUtils.client.setDispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService())); // answered in setup()
        try {
            // Both profile screens get the same unknown username. Reaching the assertion proves
            // setup threw nothing, and the name field must be empty.
            for (Class<? extends Activity> c : Arrays.asList(UserDetailActivity.class, WYDetailActivity.class)) {
                Activity a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("username", "13900000000")).setup().get();
                assertEquals("", text(a.getWindow().getDecorView(), R.id.userdetail_username));
            }
        } finally {
            OkHttpUtils.client.setDispatcher(async);
        }
    }

    // ---- The rules CommentAdapter's rows rest on.

    private static Post post(String vote, String voter, String comments) {
        // Every test post has id 99. Only the vote count, the comma-separated voter list and the
        // comment count vary, all passed as strings.
        return new Post(99L, "13800000001", "老张", "t", "", "1700000000", "a,b", "", "0", vote, voter, comments,
                "0", "", 0);
    }

    private static Comment comment(String nickname, String title) {
        Comment c = new Comment();
        c.nickname = nickname;
        c.title = title;
        // The nickname doubles as username, so each comment gets a distinct user key without more
        // data.
        c.username = nickname;
        return c;
    }

    private CommentActivity blank() {
        // A CommentActivity for post 99 with no votes or comments, used as the context and list
        // parent for adapters built in these tests.
        return Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("post", post("0", "", "0"))).setup().get();
    }

    @Test
    public void rowsForNoAndSomeCommentsAndTheCount() {
        CommentActivity a = blank();
        CommentAdapter none = new CommentAdapter(post("0", "", "0"), a, new ArrayList<>());
        // With no comments there are still two rows: the header and a hint row.
        assertEquals(2, none.getCount());
        View hint = row(a, none, 1);
        assertEquals(View.VISIBLE, hint.findViewById(R.id.tv_comment_info).getVisibility());
        // The hint row keeps the comment layout INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, hint.findViewById(R.id.rl_comment).getVisibility());

        List<Comment> two = new ArrayList<>();
        two.add(comment("甲", "first"));
        two.add(comment("乙", "second"));
        CommentAdapter some = new CommentAdapter(post("0", "", "99"), a, two);
        // Two comments give three rows, with comment i at position i + 1.
        assertEquals(3, some.getCount());
        View first = row(a, some, 1);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_comment_info).getVisibility());
        assertEquals("first", text(first, R.id.tv_comment_title2));
        // Counts up to 99 show as they are; the post's count is shown on each comment row.
        assertEquals("99", text(first, R.id.tv_comment_comments));
        assertEquals("second", text(row(a, some, 2), R.id.tv_comment_title2));
        // A count of "100" shows as "99+", so anything above 99 is capped in the display.
        assertEquals("99+", text(row(a, new CommentAdapter(post("0", "", "100"), a, two), 1),
                R.id.tv_comment_comments));
    }

    @Test
    public void voterRowUpToSixAvatarsOrAHint() {
        CommentActivity a = blank();
        // Six voters with six Logo objects give six children and no extra child. The seventh child
        // only appears in moreThanSixVotersOpenTheVotersList, where eight users voted.
        CommentAdapter six = new CommentAdapter(post("6", ",1,2,3,4,5,6", "0"), a, new ArrayList<>());
        List<Logo> logos = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            logos.add(new Logo());
        }
        six.setLogos(logos);
        assertEquals(6, ((LinearLayout) row(a, six, 0).findViewById(R.id.ll_comment_voter)).getChildCount());
        LinearLayout nobody = (LinearLayout) row(a, new CommentAdapter(post("0", "", "0"), a, new ArrayList<>()), 0)
                .findViewById(R.id.ll_comment_voter);
        // With no votes the strip's first child is a TextView carrying the hint text.
        assertEquals("还无人点赞哦", ((TextView) nobody.getChildAt(0)).getText().toString());
    }

    @Test
    public void replyTargetIsTheTappedRow() {
        CommentActivity a = blank();
        List<Comment> two = new ArrayList<>();
        two.add(comment("甲", "first"));
        two.add(comment("乙", "second"));
        CommentAdapter adapter = new CommentAdapter(post("0", "", "2"), a, two);
        // curPositon records the adapter position, 2 here, not the index 1 in the comment list,
        // and the hint names that row's nickname.
        row(a, adapter, 2).performClick();
        assertEquals(2, adapter.curPositon);
        assertTrue(a.isReplay);
        assertEquals("回复乙:", a.mEtCommentInput.getHint().toString());
        // The comment icon on another row clears reply mode.
        row(a, adapter, 1).findViewById(R.id.iv_comment_comments).performClick();
        assertFalse(a.isReplay);
    }
}
