/*
 * Robolectric tests for the Find tab. Each entry is opened by adding FindFragment to a host
 * activity, clicking the entry and launching the intent it started; the test then asserts what the
 * screen lists or which screen it starts next. Before each test, a phone, a map id and user info
 * are stored through SPUtils and TestEnv.backend() is called, so every screen's requests get
 * answers. Later tests drive LodingGSPager directly through URLs to read LoadingPager01's state
 * codes: 0 until an answer, 1 empty, 2 error, 3 rows. A last test writes timestamped cache files
 * to check FindYWHProtocol's cache age.
 */
package com.rentarel.rentarel.find;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.activity.FindDCActivity;
import com.rentarel.rentarel.activity.FindGSActivity;
import com.rentarel.rentarel.activity.FindGSDetailActivity;
import com.rentarel.rentarel.activity.FindNeiborActivity;
import com.rentarel.rentarel.activity.FindWYActivity;
import com.rentarel.rentarel.activity.FindYWHActivity;
import com.rentarel.rentarel.activity.FindZZActivity;
import com.rentarel.rentarel.activity.UserDetailActivity;
import com.rentarel.rentarel.activity.VoteDetailActivity;
import com.rentarel.rentarel.activity.WYDetailActivity;
import com.rentarel.rentarel.activity.WYEmptyActivity;
import com.rentarel.rentarel.activity.WYIdentifyActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.fragment.FindFragment;
import com.rentarel.rentarel.protocal.FindYWHProtocol;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LodingGSPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Find tab (发现): its six entries against the back-end stand-in, then the pagers' states and the committee's cache. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * The Robolectric application, set before each test and used for SPUtils, as the context of
     * the pagers and for intents started from the application.
     */
    private Context app;

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The screens read the login from SPUtils, and the stored map id decides which answers the
        // backend gives (propertyOffice later switches it).
        SPUtils.putString(app, Constants.LOGIN_PHONE, "13800000001");
        SPUtils.putString(app, "Login_mapid", "111");
        SPUtils.putString(app, Constants.LOGIN_USERINFO, "{\"code\":\"0\",\"msg\":[{\"name\":\"张三\"}]}");
        TestEnv.backend();
    }

    @Test
    public void neighbours() throws Exception {
        FindNeiborActivity a = open(R.id.rl_ywh_neibor, FindNeiborActivity.class);
        ListView list = list(a);
        assertEquals(2, list.getCount());
        assertEquals("李四", ((Map<?, ?>) list.getItemAtPosition(1)).get("name"));
        // Clicking position 1 must start UserDetailActivity carrying that neighbour's username as
        // an extra.
        list.performItemClick(null, 1, 1);
        assertStarted(a, UserDetailActivity.class, "13800000002");
    }

    @Test
    public void committee() throws Exception {
        ListView list = list(open(R.id.rl_ywh_find, FindYWHActivity.class));
        assertEquals(1, list.getCount());
        assertEquals("张三", ((Map<?, ?>) list.getItemAtPosition(0)).get("name"));
    }

    @Test
    public void propertyOffice() throws Exception {
        FindWYActivity a = open(R.id.rl_wy_find, FindWYActivity.class);
        // FindWYActivity finishes itself after its search, so isFinishing marks the point where
        // its next screen has been started.
        TestEnv.waitFor("the search", a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WYEmptyActivity.class.getName(), next.getComponent().getClassName());
        WYEmptyActivity empty = Robolectric.buildActivity(WYEmptyActivity.class, next).setup().get();
        // The apply control is reached by position: the third child of the first view under the
        // content root.
        View apply = ((ViewGroup) ((ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        apply.performClick();
        next = shadowOf(empty).getNextStartedActivity();
        assertEquals(WYIdentifyActivity.class.getName(), next.getComponent().getClassName());
        // The identify screen closes through its title bar's back control.
        back(Robolectric.buildActivity(WYIdentifyActivity.class, next).setup().get());

        // With the other map id, the same search ends on WYDetailActivity instead, so the outcome
        // follows the stored map id alone.
        SPUtils.putString(app, "Login_mapid", "112");
        a = open(R.id.rl_wy_find, FindWYActivity.class);
        TestEnv.waitFor("the search", a::isFinishing);
        assertStarted(a, WYDetailActivity.class, "13800000112");
    }

    @Test
    public void notices() throws Exception {
        FindGSActivity a = open(R.id.rl_gs_find, FindGSActivity.class);
        View row = firstRow(a);
        assertEquals("停水通知", text(row, R.id.title_gs_find));
        row.performClick();
        // The row starts the detail screen from the application context, so the intent is taken
        // from the application's shadow.
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        FindGSDetailActivity detail = Robolectric.buildActivity(FindGSDetailActivity.class, next).setup().get();
        assertEquals("2023-11-20", text(detail.getWindow().getDecorView(), R.id.gsdetail_time));
        assertEquals("11月22日9:00至17:00小区停水检修，请提前储水。", text(detail.getWindow().getDecorView(), R.id.gsdetail_content));
    }

    @Test
    public void votes() throws Exception {
        FindDCActivity a = open(R.id.rl_dc_find, FindDCActivity.class);
        View row = firstRow(a);
        row.performClick();
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        View detail = Robolectric.buildActivity(VoteDetailActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("是否同意增设电动车充电桩", text(detail, R.id.vote_title));
        assertEquals("12", text(detail, R.id.text_renshu));
        assertEquals("张三", text(detail, R.id.votedetail_username));
        // a visitor (no stored login) sees the vote and no name
        SPUtils.putString(app, Constants.LOGIN_USERINFO, "");
        detail = Robolectric.buildActivity(VoteDetailActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("是否同意增设电动车充电桩", text(detail, R.id.vote_title));
        assertEquals("", text(detail, R.id.votedetail_username));
    }

    @Test
    public void sixthEntry() throws Exception {
        FindZZActivity a = open(R.id.rl_zz_find, FindZZActivity.class);
        // This entry is only checked for its title and its back control.
        assertEquals("组织", text(a.getWindow().getDecorView(), R.id.tv_find_title));
        back(a);
    }

    /** LoadingPager01's states through LodingGSPager: an empty list, a refusal, an answer that is no JSON, one with no list. */
    @Test
    public void pagerStates() throws Exception {
        // The URL ends at mapid=, and each case appends a map id and an act.
        String url = "http://api.example/app/index.jsp?username=13800000001&sign=s&mapid=";
        // Map id 999 gets a successful answer with no notices, which gives state 1 and the empty
        // view.
        LodingGSPager pager = load(url + "999&act=getnotice");
        assertEquals(1, pager.mCurState);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_pager_empty).getVisibility());
        // An unknown act is refused, which gives state 2 and the error view.
        pager = load(url + "111&act=nosuchact");
        assertEquals(2, pager.mCurState);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_pager_error).getVisibility());

        // A body that is not JSON also ends in state 2.
        assertEquals(2, load(TestEnv.answer("<html>")).mCurState);
        // success with no item list: the empty view
        assertEquals(1, load(TestEnv.answer("{\"code\":\"0\"}")).mCurState);
    }

    /** FindYWHProtocol parses into its bean and keeps its disk copy for a day (BaseProtocol's default: 5 hours). */
    @Test
    public void committeeCache() throws Exception {
        // getYWHParams feeds both the constructor and getStoreKey, so the file checked is the one
        // this query writes.
        FindYWHProtocol protocol = new FindYWHProtocol(FindYWHActivity.getYWHParams());
        // The first load goes to the network and leaves copies in memory and on disk.
        assertEquals("张三", protocol.loadData().msg.get(0).getName());
        File file = protocol.getCacheFile(protocol.getStoreKey(FindYWHActivity.getYWHParams()));
        LruCache<String, String> memory = ((BaseApplication) app).getCacheMap();
        // Emptying the application's LruCache forces the next loadData to read the disk copy.
        memory.evictAll();
        // A copy six hours old is still used, past BaseProtocol's five hours but within this
        // protocol's day, so the disk name is returned.
        write(file, 6, members("磁盘"));
        assertEquals("磁盘", protocol.loadData().msg.get(0).getName());
        memory.evictAll();
        // At 25 hours the copy is stale, so loadData fetches again and the network's name comes
        // back.
        write(file, 25, members("磁盘"));
        assertEquals("张三", protocol.loadData().msg.get(0).getName());
    }

    /**
     * Hosts FindFragment in a bare FragmentActivity, using commitNow so it is attached
     * synchronously. It then waits for the entry view, clicks it, checks the started intent's
     * target, and launches that screen with the intent as the app would.
     */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
        TestEnv.waitFor("the Find tab", () -> host.findViewById(entry) != null);
        host.findViewById(entry).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity a) throws Exception {
        // The list is the last child of the pager inside fl_find, and it only becomes a ListView
        // once loading has succeeded, which is what the wait detects.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.fl_find)).getChildAt(0);
        TestEnv.waitFor("the list", () -> pager.getChildAt(pager.getChildCount() - 1) instanceof ListView);
        return (ListView) pager.getChildAt(pager.getChildCount() - 1);
    }

    private static View firstRow(Activity a) throws Exception {
        LoadingPager01 pager = (LoadingPager01) ((ViewGroup) a.findViewById(R.id.fl_find)).getChildAt(0);
        // State 3 means the rows are loaded. The RecyclerView is then measured and laid out by
        // hand at 480x800, because it creates child rows only after layout.
        TestEnv.waitFor("the rows", () -> pager.mCurState == 3);
        RecyclerView list = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    /**
     * triggerLoadData starts the request, and any answer moves the state off 0.
     */
    private LodingGSPager load(String url) throws Exception {
        LodingGSPager pager = new LodingGSPager(app, url);
        pager.triggerLoadData();
        TestEnv.waitFor("the answer", () -> pager.mCurState != 0);
        return pager;
    }

    /**
     * Consumes the activity's next started intent and checks both its target and its username
     * extra.
     */
    private static void assertStarted(Activity from, Class<?> screen, String username) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(username, next.getStringExtra("username"));
    }

    private static void back(Activity a) {
        ((ViewGroup) a.findViewById(R.id.tv_find_title).getParent()).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String members(String name) {
        // A one-member success answer in the shape FindYWHProtocol parses, with the given name.
        return "{\"code\":\"0\",\"msg\":[{\"username\":\"1\",\"name\":\"" + name + "\"}]}";
    }

    /**
     * Cache file layout as written here: the first line is a millisecond timestamp moved back by
     * hoursAgo (6 hours = 21,600,000 ms), and the JSON follows.
     */
    private static void write(File file, int hoursAgo, String json) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write((System.currentTimeMillis() - hoursAgo * 3600000L) + "\n" + json);
        }
    }
}
