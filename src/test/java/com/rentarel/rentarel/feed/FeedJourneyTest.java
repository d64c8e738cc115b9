/*
 * Runs the home feed end to end against stubs.ApiServer. login() restarts the server through
 * TestEnv.backend and writes the session preferences that MainActivity and PublishActivity read.
 * call() sends requests through the same OkHttpUtils path the app uses, so each test can compare
 * the server's data with the visible row and the local Post DAO. feed(), row() and text() reach
 * rows inside the pull-to-refresh ListView, and dialog() presses buttons in tagged
 * DialogFragments. Refusals are simulated by deleting a post on the server before acting on it.
 */
package com.rentarel.rentarel.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.activity.PublishActivity;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.adapter.PublishAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.www.Post;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed, publishing, liking, favourites and deleting, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJourneyTest {
    /**
     * This phone number is the logged-in username, and the checks below compare voter and
     * favoriter lists against it.
     */
    static final String ME = "13800000001";

    /** Calls the stand-in the way the app does and returns its answer. */
    static JSONObject call(String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], URLEncoder.encode(kv[i + 1], "UTF-8"));
        return new JSONObject(OkHttpUtils.getStringResponse(OkHttpUtils.getRequest(p, "no-cache")));
    }

    static JSONObject serverPost(long id) throws Exception {
        JSONArray msg = call("act", "getpost", "cond", "id=" + id).getJSONArray("msg");
        // Returns null when the server has no post with that id, which is how deletions are
        // confirmed.
        return msg.length() == 0 ? null : msg.getJSONObject(0);
    }

    /** MainActivity for a session as LoginActivity leaves it (the stand-in's login answer). */
    static MainActivity main() throws Exception {
        login();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void login() throws Exception {
        TestEnv.backend();
        Context c = RuntimeEnvironment.getApplication();
        // The raw login answer is stored as the user info.
        SPUtils.putString(c, Constants.LOGIN_USERINFO, call("act", "login", "username", ME, "password", "123456").toString());
        SPUtils.putString(c, Constants.LOGIN_PHONE, ME);
        SPUtils.putString(c, "Login_mapid", "111");
        SPUtils.putString(c, "Login_address", "北京市,昌平区,阳光小区,1号楼1单元101房");
    }

    static ListView feed(MainActivity main, int count) throws Exception {
        // Three conditions: the list exists, the adapter holds the expected number of posts, and
        // more than one child is laid out, so rows beyond the first child can be looked up.
        TestEnv.waitFor("the feed", () -> main.findViewById(R.id.rv_home_info) != null
                && adapter(list(main)).getCount() == count && list(main).getChildCount() > 1);
        return list(main);
    }

    static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.rv_home_info)).getRefreshableView();
    }

    static HomeAdapter adapter(ListView lv) {
        // The ListView wraps HomeAdapter in a HeaderViewListAdapter because of its header and
        // footer views.
        return (HomeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static View row(ListView lv, long id) {
        for (int pos = 0; pos < adapter(lv).getCount(); pos++) {
            if (adapter(lv).getData().get(pos).getId() == id) {
                // Selecting the row scrolls it into view; its child index is the adapter position
                // plus headers minus the first visible position, e.g. 2 + 1 − 3 = child 0.
                lv.setSelection(pos + lv.getHeaderViewsCount());
                shadowOf(Looper.getMainLooper()).idle();
                return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for post " + id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Post stored(long id) {
        return BaseApplication.getDaoSession().getPostDao().load(id);
    }

    static void dialog(FragmentActivity activity, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the pull-to-refresh list. */
    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // x stays at 100; the five MOVE steps from 350 to 50 go through 290, 230, 170, 110 and 50.
        // Moving up at the list end pulls up, and moving down at the top refreshes.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void feedShowsTheVillagesPostsNewestFirst() throws Exception {
        ListView lv = feed(main(), 3);
        // The feed is newest first, so the highest of the three posts, id 3, comes first.
        assertEquals(3L, (long) adapter(lv).getData().get(0).getId());
        View anonymous = row(lv, 3), named = row(lv, 2);
        assertEquals("匿名", text(anonymous, R.id.tv_home_username));
        // An anonymous post hides its address.
        assertEquals(View.INVISIBLE, anonymous.findViewById(R.id.tv_home_address).getVisibility());
        assertEquals("小李", text(named, R.id.tv_home_username));
        assertEquals("2号楼1单元201房", text(named, R.id.tv_home_address));
        assertEquals(View.GONE, named.findViewById(R.id.ngl_home_pic).getVisibility());
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownRefreshesPageOne() throws Exception {
        login();
        // Twelve posts by another user bring the village to 15; a page holds 10.
        for (int i = 0; i < 12; i++) call("act", "addpost", "username", "13800000002", "title", "p" + i);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = feed(main, 10);
        View ptr = main.findViewById(R.id.rv_home_info);
        lv.setSelection(lv.getCount() - 2); // the last post; the footer can't be selected
        TestEnv.waitFor("list end", () -> lv.getLastVisiblePosition() >= lv.getCount() - 2);
        drag(ptr, 350, 50);
        TestEnv.waitFor("pull-up", () -> adapter(lv).getCount() != 10);
        // The pull-up adds the remaining 5, and the distinct-id count shows no post repeats across
        // the two pages.
        assertEquals(15, adapter(lv).getCount());
        assertEquals(15, adapter(lv).getData().stream().map(Post::getId).distinct().count());

        call("act", "addpost", "username", "13800000002", "title", "newest");
        lv.setSelection(0);
        TestEnv.waitFor("list top", () -> lv.getFirstVisiblePosition() <= 1);
        drag(ptr, 50, 350);
        // A refresh replaces the list with page 1 only, so the count drops back to 10 with the
        // newest post first.
        TestEnv.waitFor("page 1 again", () -> adapter(lv).getCount() == 10);
        assertEquals("newest", adapter(lv).getData().get(0).getTitle());
    }

    @Test
    public void publishWithPicturesUploadsPostsAndShowsInTheFeed() throws Exception {
        MainActivity main = main();
        ListView lv = feed(main, 3);
        // The publish handler is called directly with a null view; it only records the intent,
        // which is then used to build PublishActivity.
        main.release(null);
        Intent open = shadowOf(main).getNextStartedActivity();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, open).setup().get();
        RecyclerView pics = publish.findViewById(R.id.rv_publish_pic);
        pics.getChildAt(0).performClick(); // the add slot
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File f = new File(publish.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            chosen.add(f.getPath());
        }
        // The picker's answer carries the three file paths under "select_result".
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(5, pics.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        pics.getChildAt(0).performClick(); // a picture: 添加 / 删除
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, PublishAdapter.REMOVE_PICTURE, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pics.getAdapter().getItemCount());
        ImageView addSlot = (ImageView) pics.findViewHolderForAdapterPosition(2).itemView;
        // The slot after the two remaining pictures must show the add drawable, not a bitmap left
        // in a reused holder.
        assertTrue(addSlot.getDrawable() instanceof GradientDrawable); // publish_add, not a recycled picture
        CheckBox anonymous = (CheckBox) publish.findViewById(R.id.cb_publish_strange);
        assertTrue(anonymous.isShown());
        anonymous.performClick(); // 匿名发布
        ((EditText) publish.findViewById(R.id.et_publish_text)).setText("新年好");
        publish.findViewById(R.id.tv_publish_send).performClick();
        TestEnv.waitFor("publish to finish", publish::isFinishing);

        // The server lists the newest post of mapid 111 first, which is the one just published.
        JSONObject post = call("act", "getpost", "cond", "mapid=111").getJSONArray("msg").getJSONObject(0);
        long id = post.getLong("id");
        assertEquals(ME, post.getString("username"));
        String[] thumbs = post.getString("thumb").split(",");
        // One thumb per picture still selected when sending.
        assertEquals(2, thumbs.length);

        // Delivering a result for the publish intent runs MainActivity's result handling, which
        // brings the new post into the feed.
        shadowOf(main).receiveResult(open, 0, null);
        TestEnv.waitFor("the new post in the feed", () -> adapter(lv).getData().get(0).getId() == id);
        View row = row(lv, id);
        assertEquals("新年好", text(row, R.id.tv_home_article));
        assertEquals("匿名", text(row, R.id.tv_home_username));
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.ngl_home_pic)).getChildCount());
        // the grid loaded the thumb_ pictures: they are in Picasso's memory cache now
        for (String thumb : thumbs) {
            // The thumbnail path inserts thumb_ after upload/, e.g. upload/x.png becomes
            // upload/thumb_x.png.
            String url = "http://app-host.example/app/" + thumb.replace("upload/", "upload/thumb_");
            TestEnv.waitFor(url, () -> {
                ImageView probe = new ImageView(main);
                // A fresh ImageView gets a drawable at once only when Picasso has the image in
                // memory, so this passes only after the grid's loads are cached.
                Picasso.with(main).load(url).into(probe);
                return probe.getDrawable() != null;
            });
        }
    }

    /** No network or an answer that is no JSON, at the upload and at addpost, or a visitor: 上传失败 and nothing posted. */
    @Test
    public void failedPublishSaysSoAndPostsNothing() throws Exception {
        login();
        // Each pair names the act to intercept and the body to return; null throws IOException and
        // "<html>" gives a 200 that is not JSON. For "visitor" no request contains act=visitor, so
        // every call passes through and only the blanked user info matters.
        String[][] faults = {{"upload", null}, {"upload", "<html>"}, {"addpost", null}, {"addpost", "<html>"}, {"visitor", null}};
        for (String[] fault : faults) {
            Interceptor cut = chain -> {
                if (!chain.request().urlString().contains("act=" + fault[0])) return chain.proceed(chain.request());
                if (fault[1] == null) throw new IOException("no network");
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .body(ResponseBody.create(null, fault[1])).build();
            };
            // The interceptor goes on the shared client that call() also uses, so it is removed
            // after each round.
            OkHttpUtils.client.interceptors().add(cut);
            if (fault[0].equals("visitor")) SPUtils.putString(RuntimeEnvironment.getApplication(), Constants.LOGIN_USERINFO, ""); // 随便逛逛
            PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
            ((EditText) publish.findViewById(R.id.et_publish_text)).setText("发不出去");
            RecyclerView pics = publish.findViewById(R.id.rv_publish_pic);
            // Only the upload rounds add a picture, so that the upload request is made.
            if (fault[0].equals("upload")) ((PublishAdapter) pics.getAdapter()).mDataSet.add("a.png");
            int toasts = ShadowToast.shownToastCount();
            publish.findViewById(R.id.tv_publish_send).performClick();
            // The round ends when a new toast has appeared and the latest dialog has closed.
            TestEnv.waitFor(fault[0] + " " + fault[1], () -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
            OkHttpUtils.client.interceptors().remove(cut);
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
            assertFalse(publish.isFinishing());
        }
        // The village still holds its original three posts after all five rounds.
        assertEquals(3, call("act", "getpost", "cond", "mapid=111").getJSONArray("msg").length());
    }

    @Test
    public void emptyOrCancelledPublishPostsNothing() throws Exception {
        login();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        publish.findViewById(R.id.tv_publish_send).performClick();
        // Empty text only shows a toast; nothing is sent.
        assertEquals("请填写消息后再发布", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.et_publish_text)).setText("不发了");
        publish.findViewById(R.id.tv_publish_cancel).performClick();
        // The dialog's cancel button keeps the screen open; the exit button closes it.
        dialog(publish, "PublicDialogFragment", R.id.tv_dialog_cancel);
        assertFalse(publish.isFinishing());
        publish.findViewById(R.id.tv_publish_cancel).performClick();
        dialog(publish, "PublicDialogFragment", R.id.tv_dialog_exit);
        assertTrue(publish.isFinishing());
        assertEquals(3, call("act", "getpost", "cond", "mapid=111").getJSONArray("msg").length());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        ListView lv = feed(main(), 3);
        CheckBox vote = row(lv, 2).findViewById(R.id.cb_home_vote);
        assertFalse(vote.isChecked());
        vote.performClick();
        // The box being enabled again marks the end of the request, and ME in the stored voter
        // list shows the like was saved locally.
        TestEnv.waitFor("liked", () -> vote.isEnabled() && stored(2).getVoter().contains(ME));
        assertEquals("1", text(row(lv, 2), R.id.tv_home_vote));
        assertEquals("1", stored(2).getVote());
        assertEquals(ME, stored(2).getVoter());
        assertEquals(ME, serverPost(2).getString("voter"));

        vote.performClick();
        TestEnv.waitFor("unliked", () -> vote.isEnabled() && !stored(2).getVoter().contains(ME));
        assertEquals("0", text(row(lv, 2), R.id.tv_home_vote));
        assertEquals("0", stored(2).getVote());
        // After unliking, the server's voter field is an empty string.
        assertEquals("", serverPost(2).getString("voter"));

        // a like the server refuses (the post is gone there) is undone and not stored
        call("act", "delepost", "username", "13800000002", "id", "2");
        vote.performClick();
        TestEnv.waitFor("refused", vote::isEnabled);
        assertFalse(vote.isChecked());
        assertEquals("0", text(row(lv, 2), R.id.tv_home_vote));
        assertEquals("", stored(2).getVoter());
    }

    @Test
    public void favouriteAndUnfavouriteFromThePopup() throws Exception {
        login();
        // Another user favourites post 3 first, so the steps show ME is added and removed without
        // touching that entry.
        call("act", "addfavorite", "username", "13800000002", "id", "3");
        ListView lv = feed(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        // Each step gives the popup label, the server's favoriter string and the stored count:
        // favouriting appends ME and gives 2, and unfavouriting removes it and gives 1.
        String[][] steps = {{"收藏", "13800000002,13800000001", "2"}, {"取消收藏", "13800000002", "1"}};
        for (String[] step : steps) {
            row(lv, 3).findViewById(R.id.iv_home_collect).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(step[0], text(popup, R.id.tv_popup_collect));
            popup.findViewById(R.id.ll_popup_collect).performClick();
            // The popup item becomes clickable again once the request has finished.
            TestEnv.waitFor(step[0], () -> popup.findViewById(R.id.ll_popup_collect).isClickable());
            assertEquals(step[1], serverPost(3).getString("favoriter"));
            assertEquals(step[2], stored(3).getFavorite());
            assertTrue(stored(3).getFavoriter().contains("13800000002")); // the other user's favourite stays
            assertEquals(step[2].equals("2"), stored(3).getFavoriter().contains(ME));
        }
        // a favourite the server refuses (the post is gone there) is undone and not stored
        call("act", "delepost", "username", "13800000002", "id", "3");
        row(lv, 3).findViewById(R.id.iv_home_collect).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_popup_collect).performClick();
        TestEnv.waitFor("refused", () -> popup.findViewById(R.id.ll_popup_collect).isClickable());
        // After the refusal the label still offers to favourite and the stored count stays at 1.
        assertEquals("收藏", text(popup, R.id.tv_popup_collect));
        assertEquals("1", stored(3).getFavorite());
    }

    @Test
    public void deleteOwnPost() throws Exception {
        login();
        // One more post by ME brings the feed to 4.
        long mine = call("act", "addpost", "username", ME, "title", "x").getJSONArray("msg").getJSONObject(0).getLong("id");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ListView lv = feed(main, 4);
        // Post 2 belongs to another user, so its delete control is hidden.
        assertEquals(View.GONE, row(lv, 2).findViewById(R.id.tv_home_delete).getVisibility());
        // Waits until both posts are in the local DAO, so the checks after deletion mean
        // something.
        TestEnv.waitFor("stored", () -> stored(1) != null && stored(mine) != null);
        row(lv, 1).findViewById(R.id.tv_home_delete).performClick();
        dialog(main, "DeleteDialogFragment", R.id.tv_dialog_exit);
        TestEnv.waitFor("deleted", () -> adapter(lv).getCount() == 3);
        assertNull(stored(1));
        assertNull(serverPost(1));

        // a deletion the server refuses (the post is gone there already) keeps the post and says so
        call("act", "delepost", "username", ME, "id", "" + mine);
        row(lv, mine).findViewById(R.id.tv_home_delete).performClick();
        dialog(main, "DeleteDialogFragment", R.id.tv_dialog_exit);
        TestEnv.waitFor("refused", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, adapter(lv).getCount());
        assertTrue(stored(mine) != null);

        // the dialog open when the screen turns comes back with no post: it closes
        row(lv, mine).findViewById(R.id.tv_home_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity turned = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("DeleteDialogFragment"));
    }
}
