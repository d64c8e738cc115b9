/*
 * Drives login, the main tab screen, the Me page, settings, logout and the start at boot under
 * Robolectric against the test back end and XMPP server. setUp makes sure the fixture account
 * exists on XMPP. login() fills the form, taps login and waits until LoginActivity finishes, which
 * the tests treat as a completed login: the session then sits in SPUtils preferences and the
 * static IMService.conn. Screens are then built fresh and checked through preferences, fragments
 * found by tab tag, shadowed toasts and started intents. tearDown closes the shared XMPP
 * connection.
 */
package com.rentarel.rentarel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.activity.LoginActivity;
import com.rentarel.rentarel.activity.PublishActivity;
import com.rentarel.rentarel.activity.Setting2MsgActivity;
import com.rentarel.rentarel.activity.SettingActivity;
import com.rentarel.rentarel.activity.SplashActivity;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.UserInfo;
import com.rentarel.rentarel.fragment.FindFragment;
import com.rentarel.rentarel.fragment.FirstFragment;
import com.rentarel.rentarel.fragment.HomeFragment;
import com.rentarel.rentarel.fragment.MeFragment;
import com.rentarel.rentarel.fragment.MsgFragment;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.service.MsgService;
import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.FragmentTabHost;
import com.rentarel.rentarel.xmpp.XmppConnection;

import org.jivesoftware.smack.util.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the main screen, Me and settings, log out, and the boot start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoginTest.RealTabHost.class, LoginTest.RealTabSpec.class})
public class LoginTest {
    /** Robolectric's ShadowTabHost keeps tabs out of the TabWidget; these empty shadows let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // The fixture account; setUp registers the same pair on XMPP, and refusedOrEmptyLoginStays
    // relies on a different password being refused.
    private static final String PHONE = "13800000001", PASSWORD = "123456";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        XmppConnection.getInstance().regist(PHONE, PASSWORD); // false when it exists already
    }

    @After
    public void tearDown() {
        XmppConnection.getInstance().closeConnection();
    }

    // Fills both fields and taps login; the activity itself checks for empty fields, as the
    // empty-password case shows.
    private static void submit(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.bt_login_login).performClick();
    }

    private static LoginActivity login(Intent intent) throws Exception {
        // The intent may be null, giving a plain launch; the splash test passes the intent the
        // splash screen started.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        submit(activity, PHONE, PASSWORD);
        // Finishing is the only sign waited for that the asynchronous login succeeded.
        TestEnv.waitFor("login", activity::isFinishing);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginFromSplashStoresTheSessionAndOpensMain() throws Exception {
        // The controller is kept so the login result can be delivered back to the splash screen
        // afterwards.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.bt_splash_login).performClick();
        // Splash starts login for a result; the same intent is handed back through receiveResult
        // below.
        Intent toLogin = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        LoginActivity login = login(toLogin);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Delivering RESULT_OK to the splash screen must make it finish, so going back does not
        // return to it.
        shadowOf(splash.get()).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(splash.get().isFinishing());

        assertEquals(PHONE, SPUtils.getString(context, Constants.LOGIN_PHONE, ""));
        assertEquals(PASSWORD, SPUtils.getString(context, Constants.LOGIN_PASSWORD, ""));
        // The full user-info reply is stored as JSON; the separate mapid, address and nickname
        // keys checked after it are copies of its fields.
        UserInfo info = new Gson().fromJson(SPUtils.getString(context, Constants.LOGIN_USERINFO, ""), UserInfo.class);
        assertEquals("北京市,昌平区,阳光小区,1号楼1单元101房", info.msg.get(0).address);
        assertEquals("111", SPUtils.getString(context, "Login_mapid", ""));
        assertEquals(info.msg.get(0).address, SPUtils.getString(context, "Login_address", ""));
        assertEquals("老张", SPUtils.getString(context, "login_nickname", ""));
        assertTrue(SPUtils.getBoolean(context, "isLogined", false));
        // IMService.conn is static, so the XMPP login from LoginActivity is visible here.
        assertTrue(IMService.conn.isAuthenticated());
        // parseName keeps only the user part of the full JID, which must be the phone.
        assertEquals(PHONE, StringUtils.parseName(IMService.conn.getUser()));
    }

    @Test
    public void mainTabsPublishAndMeLeadsToSettings() throws Exception {
        login(null);
        // Built after login so it reads the stored session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the tab host's first fragment transaction commit before fragments are looked up.
        idle();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        FragmentManager fm = main.getSupportFragmentManager();
        // Five tab slots; slots 1, 3 and 4 are checked below as fragments, and the click at 558
        // opens PublishActivity instead.
        assertEquals(5, host.getTabWidget().getTabCount());
        FirstFragment first = (FirstFragment) fm.findFragmentByTag("首页");
        assertTrue(first.isVisible());
        assertTrue(first.getChildFragmentManager().findFragmentByTag("android:switcher:2131558819:0") instanceof HomeFragment);
        // Shows the third comma-separated part of the stored address.
        assertEquals("阳光小区", ((TextView) first.getView().findViewById(R.id.tv_first_address)).getText().toString());

        ((ViewGroup) host.getTabWidget().getParent()).getChildAt(1).performClick(); // 发布 over the center tab
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each tab click is followed by idle() so the fragment transaction commits before
        // findFragmentByTag.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("消息") instanceof MsgFragment);
        host.getTabWidget().getChildTabViewAt(3).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("发现") instanceof FindFragment);
        host.getTabWidget().getChildTabViewAt(4).performClick();
        idle();
        MeFragment me = (MeFragment) fm.findFragmentByTag("我");
        // After switching, Me is visible and the home tab's fragment is not.
        assertTrue(me.isVisible() && !first.isVisible());
        assertEquals("老张", ((TextView) me.getView().findViewById(R.id.tv_me_nickname)).getText().toString());
        // Me shows all four comma-separated parts of the address, joined with spaces.
        assertEquals("北京市 昌平区 阳光小区 1号楼1单元101房",
                ((TextView) me.getView().findViewById(R.id.tv_me_address)).getText().toString());
        me.getView().findViewById(R.id.ll_me_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        // A 1000-byte file in the "img" directory that the confirmed clear must delete.
        File file = new File(FileUtils.getDir("img"), "old.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_setting_qchc).performClick();
        idle();
        // The confirmation dialog is found by its tag after idle() has committed it.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                setting.getSupportFragmentManager().findFragmentByTag("CacheDialogFragment");
        dialog.getView().findViewById(R.id.tv_dialog_exit).performClick();
        assertFalse(file.exists());
        // Clearing empties the whole app cache directory, not only the "img" directory.
        assertEquals(0, FileUtils.getSize(FileUtils.getAppCacheDir()));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSwitchShowsAndFlipsTheSetting() {
        Setting2MsgActivity a = Robolectric.buildActivity(Setting2MsgActivity.class).setup().get();
        View on = a.findViewById(R.id.iv_setting2msg_open), off = a.findViewById(R.id.iv_setting2msg_close);
        assertTrue(off.isShown() && !on.isShown()); // push is off until switched on
        off.performClick();
        // The read default is false, so only a stored true passes; at 603 the default is true, so
        // only a stored false passes.
        assertTrue(SPUtils.getBoolean(context, "is_jg_open", false));
        assertTrue(on.isShown() && !off.isShown());
        on.performClick();
        assertFalse(SPUtils.getBoolean(context, "is_jg_open", true));
        assertTrue(off.isShown() && !on.isShown());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        login(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built only so the test can check that logout finishes it too.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bt_setting_logout).performClick();
        idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                setting.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        dialog.getView().findViewById(R.id.tv_dialog_exit).performClick();
        // The defaults are the opposite of the expected values, so only values actually written by
        // logout pass, not missing keys.
        assertFalse(SPUtils.getBoolean(context, "isLogined", true));
        assertEquals("", SPUtils.getString(context, Constants.LOGIN_PHONE, "x"));
        assertEquals("", SPUtils.getString(context, Constants.LOGIN_PASSWORD, "x"));
        // Logout drops the shared XMPP connection by setting it to null.
        assertNull(IMService.conn);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags()); // the old screens go
        assertTrue(main.isFinishing() && setting.isFinishing());
        // a visitor's 我 afterwards shows none of the user
        MainActivity visitor = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) visitor.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Commits the switch to the fourth tab so the Me fragment exists to be read.
        idle();
        ViewGroup me = (ViewGroup) visitor.getSupportFragmentManager().findFragmentByTag("我").getView();
        assertEquals("", ((TextView) me.findViewById(R.id.tv_me_nickname)).getText().toString());
        assertEquals("", ((TextView) me.findViewById(R.id.tv_me_address)).getText().toString());
    }

    @Test
    public void refusedOrEmptyLoginStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused at once with a toast, without waiting on the server.
        submit(login, PHONE, "");
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, PHONE, "654321");
        // A wrong password is refused by the server asynchronously, so the toast is polled.
        TestEnv.waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Nothing started and nothing stored: the refusal leaves no session behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SPUtils.getBoolean(context, "isLogined", false));
        assertEquals("", SPUtils.getString(context, Constants.LOGIN_PHONE, ""));
    }

    @Test
    public void bootStartsMsgServiceWhichLogsTheUserIn() throws Exception {
        // nextInt(90000000) plus 10000000 is always eight digits, so the phone always has eleven:
        // 5 gives "13910000005". A new user each run makes regist return true.
        String user = "139" + (10000000 + new Random().nextInt(90000000));
        assertTrue(XmppConnection.getInstance().regist(user, "pw" + user));
        // MsgService has only these stored credentials to log in with; no login screen is
        // involved.
        SPUtils.putString(context, Constants.LOGIN_PHONE, user);
        SPUtils.putString(context, Constants.LOGIN_PASSWORD, "pw" + user);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the boot broadcast, whose receiver must start MsgService.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MsgService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so MsgService is created and given one start
        // command here with flags 0 and startId 1.
        Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1);
        // The service logs in asynchronously and sets IMService.conn, so the test waits for an
        // authenticated connection.
        TestEnv.waitFor("XMPP login", () -> IMService.conn != null && IMService.conn.isAuthenticated());
        assertEquals(user, StringUtils.parseName(IMService.conn.getUser()));
    }
}
