/*
 * Robolectric journeys through registration and visitor entry. SplashActivity leads through the
 * city, area, village and house pickers into RegistActivity, then through the identity, phone, SMS
 * code and password screens, and ends with a direct login request and an XMPP login. Other tests
 * cover the address validation messages, HouseComparator's order, the city picker's letter index
 * and LodingDetai's rows. The helpers chain screens: next() launches whatever the previous
 * activity started, and pick() clicks names in a picker until it finishes. handBack() delivers the
 * picker's result to its caller, so each step relies on the previous one having started exactly
 * one activity.
 */
package com.rentarel.rentarel.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.rentarel.Comparator.HouseComparator;
import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.activity.*;
import com.rentarel.rentarel.adapter.SortAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.domain.SortModel;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.LoadingCityPager;
import com.rentarel.rentarel.view.LodingDetai;
import com.rentarel.rentarel.view.SideBar;
import com.rentarel.rentarel.xmpp.XmppConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newResidentRegistersFromTheGuide() throws Exception {
        // The backend must be ready before the splash, so the pickers' list requests get answers.
        TestEnv.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.bt_splash_register).performClick();
        RegistActivity regist = next(splash, RegistActivity.class);
        // The order matters: the area and village lists depend on the choices before them.
        pick(regist, R.id.rl_city_regist, RegistCityActivity.class, "北京");
        pick(regist, R.id.rl_area_regist, RegistAreaActivity.class, "昌平区");
        pick(regist, R.id.rl_village_regist, RegistVillageActivity.class, "阳光小区");
        // The house picker takes three names in turn (building, unit, room) and joins them, for
        // example "2号楼" + "1单元" + "201房".
        pick(regist, R.id.rl_detail_regist, RegistDetailActivity.class, "2号楼", "1单元", "201房");
        assertEquals("2号楼1单元201房", text(regist, R.id.tv_detail_regist));
        // Click handlers are called directly, with a null view.
        regist.regist(null);
        RegistIdentifyActivity identify = next(regist, RegistIdentifyActivity.class);
        identify.findViewById(R.id.tv_owner_regist_identify).performClick();
        RegistPhoneActivity phoneScreen = next(identify, RegistPhoneActivity.class);

        // 10000000 plus a value in [0, 90000000) gives 10000000..99999999, so "139" plus eight
        // digits makes an 11-digit number that is new on each run.
        String phone = "139" + (10000000 + (int) (Math.random() * 90000000));
        ((EditText) phoneScreen.findViewById(R.id.et_phone_regist_phone)).setText("1234567");
        // Seven digits fail the phone check, and no next screen starts.
        phoneScreen.next(null);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) phoneScreen.findViewById(R.id.et_phone_regist_phone)).setText(phone);
        phoneScreen.next(null);
        // The SMS gateway prints the message; the resident reads the code there.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        RegistCheckActivity check = next(phoneScreen, RegistCheckActivity.class);
        // The pattern takes the first run of 4 to 6 digits after the phone, and reset() re-matches
        // the growing buffer on each poll.
        Matcher sms = Pattern.compile("SMS to " + phone + ": \\D*(\\d{4,6})").matcher("");
        try {
            TestEnv.waitFor("the SMS", () -> sms.reset(printed.toString("UTF-8")).find());
        } finally {
            System.setOut(out);
        }
        EditText code = (EditText) check.findViewById(R.id.et_check_regist_check);
        check.next(null);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A leading "1" makes a wrong code, which must be refused while the screen stays open.
        code.setText("1" + sms.group(1));
        check.next(null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        code.setText(sms.group(1));
        check.next(null);

        RegistSetPassWordActivity password = next(check, RegistSetPassWordActivity.class);
        ((EditText) password.findViewById(R.id.et_password_regist_setpassword)).setText("pw2468");
        ((EditText) password.findViewById(R.id.et_again_regist_setpassword)).setText("pw2469");
        password.regist(null);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_again_regist_setpassword)).setText("pw2468");
        password.regist(null);
        // Registration completes asynchronously. The peek leaves the intent in place, so the
        // assertion below can still consume it.
        TestEnv.waitFor("the login screen", () -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        // Every registration screen has finished once the login screen opens.
        for (Activity a : new Activity[]{regist, identify, phoneScreen, check, password}) {
            assertTrue(a.isFinishing());
        }

        // A direct login request reads back what was stored: the joined address, the village's map
        // id and identify "1" from the owner entry.
        Map<String, String> p = new HashMap<>();
        p.put("act", "login");
        p.put("username", phone);
        p.put("password", "pw2468");
        JSONObject user = new JSONObject(OkHttpUtils.getStringResponse(OkHttpUtils.getRequest(p, "no-cache")))
                .getJSONArray("msg").getJSONObject(0);
        assertEquals("北京市,昌平区,阳光小区,2号楼1单元201房", user.getString("address"));
        assertEquals("111", user.getString("mapid"));
        assertEquals("1", user.getString("identify"));
        // The same phone and password also log into XmppConnection, and the connection is closed
        // so it does not outlive the test.
        assertTrue(XmppConnection.getInstance().login(phone, "pw2468"));
        XmppConnection.getInstance().closeConnection();
    }

    @Test
    public void visitorBrowsesTheVillagePicked() throws Exception {
        TestEnv.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This splash link opens the visitor path, which picks a village without any identity
        // steps.
        splash.findViewById(R.id.tv_splash_sbgg).performClick();
        RandomActivity random = next(splash, RandomActivity.class);
        pick(random, R.id.rl_city_random, RegistCityActivity.class, "北京");
        pick(random, R.id.rl_area_random, RegistAreaActivity.class, "昌平区");
        pick(random, R.id.rl_village_random, RegistVillageActivity.class, "阳光小区");
        random.regist(null);
        MainActivity main = next(random, MainActivity.class);
        // shown() only matches visible text, so this waits until a post is actually on screen.
        TestEnv.waitFor("the village's posts", () -> shown(main.getWindow().getDecorView(), "谁家的猫走丢了？在2号楼楼下。") != null);
        Thread.sleep(500); // the chat room thread has given up by now
        assertFalse(main.isFinishing());
    }

    @Test
    public void addressChecksPropertyOfficeAndOwnVillage() throws Exception {
        TestEnv.backend();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Each address row refuses to open until the level before it is chosen, and the house row
        // with nothing chosen reports a wrong village name.
        regist.findViewById(R.id.rl_area_regist).performClick();
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        regist.findViewById(R.id.rl_village_regist).performClick();
        assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
        regist.findViewById(R.id.rl_detail_regist).performClick();
        assertEquals("小区名错误", ShadowToast.getTextOfLatestToast());
        // Validation runs city, area, village, house, and each toast names the first level still
        // missing.
        regist.regist(null);
        assertEquals("请选择正确的城市名", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks or the failed regist started anything.
        assertNull(shadowOf(regist).getNextStartedActivity());

        pick(regist, R.id.rl_city_regist, RegistCityActivity.class, "北京");
        regist.regist(null);
        assertEquals("请选择正确的区域名", ShadowToast.getTextOfLatestToast());
        pick(regist, R.id.rl_area_regist, RegistAreaActivity.class, "昌平区");
        regist.regist(null);
        assertEquals("请选择正确的小区名", ShadowToast.getTextOfLatestToast());
        // A chosen village without a house still fails on the detail address.
        pick(regist, R.id.rl_village_regist, RegistVillageActivity.class, "龙泽苑");
        regist.regist(null);
        assertEquals("请选择正确的详细住址", ShadowToast.getTextOfLatestToast());
        // Back from the house picker halfway leaves no half address.
        regist.findViewById(R.id.rl_detail_regist).performClick();
        Activity half = next(regist, RegistDetailActivity.class);
        TestEnv.waitFor("buildings", () -> shown(half.getWindow().getDecorView(), "1号楼") != null);
        shown(half.getWindow().getDecorView(), "1号楼").performClick();
        // Returning after choosing only a building must leave the placeholder text, not a partial
        // address.
        half.findViewById(R.id.iv_return_regist_detail).performClick();
        handBack(regist, half);
        assertEquals("详细地址", text(regist, R.id.tv_detail_regist));
        // The property office: identity 3, no identity screen.
        pick(regist, R.id.rl_detail_regist, RegistDetailActivity.class, "物业管理人员注册");
        regist.regist(null);
        next(regist, RegistPhoneActivity.class);
        assertEquals("3", SPUtils.getString(BaseApplication.getContext(), "regist_User_Identify", ""));

        // An own village: the search box filters, the dialog wants the house ending in 房, and it comes back as id 0.
        regist.findViewById(R.id.rl_village_regist).performClick();
        RegistVillageActivity village = loaded(next(regist, RegistVillageActivity.class));
        ListView list = (ListView) village.findViewById(R.id.country_lvcountry);
        ((EditText) village.findViewById(R.id.filter_edit)).setText("龙");
        assertEquals(1, list.getAdapter().getCount());
        // The add row opens a dialog where the user types an own village and house.
        village.findViewById(R.id.rl_add_village_village).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.dialog_edittext);
        name.setText("幸福小区");
        // A name not ending in 房 is refused with a toast, and the picker stays open.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("请以房字结尾", ShadowToast.getTextOfLatestToast());
        assertFalse(village.isFinishing());
        name.setText("幸福小区3号楼201房");
        dialog.findViewById(R.id.dialog_ok).performClick();
        handBack(regist, village);
        // For an own village, the house row shows fixed text and opens nothing. The stored address
        // becomes city, area, the typed name and that text, with map id "0".
        assertEquals("自定义小区房", text(regist, R.id.tv_detail_regist));
        regist.findViewById(R.id.rl_detail_regist).performClick(); // no house picker for an own village
        assertNull(shadowOf(regist).peekNextStartedActivity());
        regist.regist(null);
        next(regist, RegistIdentifyActivity.class);
        assertEquals("北京市,昌平区,幸福小区3号楼201房,自定义小区房",
                SPUtils.getString(BaseApplication.getContext(), "regist_User_Address", ""));
        assertEquals("0", SPUtils.getString(BaseApplication.getContext(), "user_map_id", ""));
    }

    @Test
    public void houseOrderAndLetterIndex() throws Exception {
        List<String> buildings = new ArrayList<>(Arrays.asList("10号楼", "2号楼", "1号楼"));
        // The comparator reads the numbers, so "10号楼" sorts after "2号楼", although as strings '1'
        // precedes '2'.
        Collections.sort(buildings, new HouseComparator());
        assertEquals(Arrays.asList("1号楼", "2号楼", "10号楼"), buildings);
        List<String> rooms = new ArrayList<>(Arrays.asList("1号楼10单元101房", "1号楼2单元1001房", "1号楼2单元201房", "1号楼2单元101房"));
        // Units compare before rooms, and both numerically: 2单元 before 10单元, and 201房 before
        // 1001房.
        Collections.sort(rooms, new HouseComparator());
        assertEquals(Arrays.asList("1号楼2单元101房", "1号楼2单元201房", "1号楼2单元1001房", "1号楼10单元101房"), rooms);

        TestEnv.backend();
        RegistCityActivity city = loaded(Robolectric.buildActivity(RegistCityActivity.class).setup().get());
        SortAdapter adapter = (SortAdapter) ((ListView) city.findViewById(R.id.country_lvcountry)).getAdapter();
        assertEquals("上海", ((SortModel) adapter.getItem(2)).getName()); // bj, gz, sh
        // getPositionForSection gives the first position whose name starts with the letter ('G'
        // gives 1), or -1 when none does.
        assertEquals(1, adapter.getPositionForSection('G'));
        assertEquals(-1, adapter.getPositionForSection('A'));
        assertEquals(View.GONE, city.findViewById(R.id.llllll).getVisibility());

        SideBar bar = (SideBar) city.findViewById(R.id.sidrbar);
        List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);
        // The bar's height is split into 27 equal rows. Row index 18 gives "S" and the last row,
        // index 26, gives "#".
        float row = bar.getHeight() / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, row * 18.5f, 0));
        // A move that stays inside row 18 reports nothing new, so only two letters are recorded.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, row * 18.7f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, row * 26.5f, 0));
        assertEquals(Arrays.asList("S", "#"), letters);

        // Another list, from the net then from the cache, shows alone.
        LoadingCityPager pager = (LoadingCityPager) ((ViewGroup) city.findViewById(R.id.fl_city_regist)).getChildAt(0);
        // Switching pid=0 to pid=1 points the same pager at another list.
        pager.setUrl(pager.mUrl.replace("pid=0", "pid=1"));
        for (int i = 0; i < 2; i++) {
            pager.triggerLoadData();
            TestEnv.waitFor("the areas", () -> pager.mCurState == 3);
            // The count is 2 on both passes, so a load replaces the rows rather than appending to
            // them.
            assertEquals(2, ((ListView) city.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
        }
    }

    /** LodingDetai: rows of one URL, then of a list of URLs; a tapped row gives the ids offering that option; a failed fetch shows the error. */
    @Test
    public void detailPickerRows() throws Exception {
        // Row "a" offers option 1 and row "b" offers 10 and 11. A row's text is the option, a
        // comma and the title, so tapping "1,T" yields [a] and tapping "10,T" yields [b].
        String json = "{\"code\":\"0\",\"msg\":[{\"id\":\"a\",\"options\":\"1\",\"title\":\"T\"},"
                + "{\"id\":\"b\",\"options\":\"10,11\",\"title\":\"T\"}]}";
        LodingDetai pager = new LodingDetai(RuntimeEnvironment.getApplication(), TestEnv.answer(json));
        List<List<String>> picked = new ArrayList<>();
        pager.setOnDetailCheckedListener(picked::add);
        pager.triggerLoadData();
        TestEnv.waitFor("the rows", () -> pager.mCurState == 3);
        tap(pager, "1,T");
        // The list-of-URLs path needs a fresh answer URL, since the earlier one is used up.
        pager.setUrl(Collections.singletonList(TestEnv.answer(json)));
        pager.triggerLoadData();
        TestEnv.waitFor("the rows", () -> pager.mCurState == 3);
        tap(pager, "10,T");
        assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("b")), picked);

        pager.triggerLoadData(); // its one-shot server is gone
        TestEnv.waitFor("the error", () -> pager.mCurState == 2);
        // A URL from answer(null) also ends in state 2.
        LodingDetai one = new LodingDetai(RuntimeEnvironment.getApplication(), TestEnv.answer(null));
        one.triggerLoadData();
        TestEnv.waitFor("the error", () -> one.mCurState == 2);
    }

    private static void tap(LodingDetai pager, String row) {
        // The RecyclerView creates rows only after it has been measured and laid out, so that is
        // done before the row with the text is clicked.
        pager.mRv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.mRv.layout(0, 0, 480, 800);
        shown(pager.mRv, row).performClick();
    }

    /** The screen the activity started last, opened as the app opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the caller's started intent, checks its target and launches the screen with
        // that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The letter-indexed picker, once its list has loaded. */
    private static <T extends Activity> T loaded(T picker) throws Exception {
        // Rows exist only once the list has loaded and been laid out, which the picker does on its
        // own.
        TestEnv.waitFor("the list", () -> {
            ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
            return list != null && list.getChildCount() > 0;
        });
        return picker;
    }

    /** Taps the row, then the names in the picker in turn, as they show; the picker's result goes back. */
    private static void pick(Activity caller, int row, Class<? extends Activity> cls, String... names) throws Exception {
        // For each name, it climbs from the matched text view to the list row. A ListView row goes
        // through performItemClick with its position so the list's item listener fires, while a
        // RecyclerView row gets a plain click. After the last name, the picker must have finished.
        caller.findViewById(row).performClick();
        Activity picker = next(caller, cls);
        View root = picker.getWindow().getDecorView();
        for (String name : names) {
            TestEnv.waitFor(name, () -> shown(root, name) != null);
            View v = shown(root, name);
            while (!(v.getParent() instanceof ListView) && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, pos);
            } else {
                v.performClick();
            }
        }
        handBack(caller, picker);
    }

    private static void handBack(Activity caller, Activity picker) {
        // The picker must have finished. Its result code and intent are then fed back against the
        // caller's startActivityForResult request, as happens on return.
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The TextView on screen showing the text. */
    private static TextView shown(View v, String text) {
        // An invisible view is skipped along with its subtree, so hidden text never matches. The
        // search is depth-first and the first match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = shown(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
