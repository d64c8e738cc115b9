/*
 * Robolectric tests that pin down four feed behaviours. HomeProtocol returns stored posts at once
 * and then pushes a network result to its latest-post listener. NineGridlayout sizes its cells for
 * nine, four and one picture, HomeAdapter clears a recycled row's address, and both
 * PublishVoteAdapter vote rows open the date-picker dialog. Each test builds its own objects, and
 * the asynchronous results are polled with TestEnv.waitFor after FeedJourneyTest.login() has
 * stored a login.
 */
package com.rentarel.rentarel.feed;

import android.app.Dialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.activity.PublishVoteActivity;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.adapter.PublishVoteAdapter;
import com.rentarel.rentarel.protocal.HomeProtocol;
import com.rentarel.rentarel.view.NineGridlayout;
import com.rentarel.www.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the feed rests on: HomeProtocol's local-then-network load, the picture grid and a reused row;
 * and the vote rows' deadline picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    /**
     * Reduces posts to their ids, so order assertions compare plain Long lists.
     */
    static List<Long> ids(List<Post> posts) {
        return posts.stream().map(Post::getId).collect(Collectors.toList());
    }

    @Test
    public void homeProtocolReadsStoredPostsHotLastThenRefreshesFromTheNetwork() throws Exception {
        FeedJourneyTest.login();
        // A thread-safe list, because waitFor polls its size while results arrive asynchronously.
        List<List<Post>> pushed = new CopyOnWriteArrayList<>();
        HomeProtocol first = new HomeProtocol(FeedJourneyTest.ME, "111");
        first.setOnLatestPostListener(pushed::add);
        assertEquals(0, first.loadData().size()); // nothing stored yet
        // With nothing stored, the only delivery is the network's, and it comes newest id first:
        // 3, 2, 1.
        TestEnv.waitFor("the network's posts", () -> pushed.size() == 1);
        assertEquals(Arrays.asList(3L, 2L, 1L), ids(pushed.get(0)));

        // A second protocol for the same user and map id reads what the first one stored, so its
        // loadData returns posts immediately.
        HomeProtocol second = new HomeProtocol(FeedJourneyTest.ME, "111");
        second.setOnLatestPostListener(pushed::add);
        // stored now: post 1 is hot (ishot 1) and goes last, the others by ascending id
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(second.loadData()));
        // Stored posts do not suppress the network refresh, which brings the pushed count to two.
        TestEnv.waitFor("the refresh after the local read", () -> pushed.size() == 2);
    }

    @Test
    public void nineGridLaysOutNineInRowsOfThreeFourInTwoByTwoAndOneLarge() {
        // Null attrs are enough here because the test sets the gap and the total width directly.
        NineGridlayout grid = new NineGridlayout(RuntimeEnvironment.getApplication(), null);
        grid.setGap(10);
        grid.setTotalWidth(320); // cells of (320 - 2 * 10) / 3 = 100
        // pictures, children, height, and the last cell's left and top
        int[][] cases = {{10, 9, 320, 220, 220}, {4, 4, 210, 110, 110}, {1, 1, 210, 0, 0}};
        for (int[] c : cases) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) urls.add("http://app-host.example/app/upload/thumb_" + i + ".jpg");
            grid.setImagesData(urls);
            // The width is exact at 320 to match setTotalWidth, and the height is unspecified so
            // the grid reports its own.
            grid.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
            assertEquals(c[1], grid.getChildCount());
            assertEquals(c[2], grid.getMeasuredHeight());
            // Ten URLs still yield nine children, so the first case also checks the cap of nine.
            View last = grid.getChildAt(c[1] - 1);
            assertEquals(c[3], last.getLeft());
            assertEquals(c[4], last.getTop());
            assertEquals(c[0] == 1 ? 210 : 100, last.getWidth());
        }
    }

    @Test
    public void aReusedRowShowsTheNewPostsAddressOrNone() {
        Post named = new Post(1L, "13800000002", "小李", "t", "", "1700000000", "北京市,昌平区,阳光小区,2号楼1单元201房",
                "", "0", "0", "", "0", "0", "", 0);
        Post noAddress = new Post(2L, "13800000003", "老王", "t", "", "1700000000", "", "", "0", "0", "", "0", "0", "", 0);
        HomeAdapter adapter = new HomeAdapter(new CopyOnWriteArrayList<>(Arrays.asList(named, noAddress)), null);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The first row is created fresh and shows only the last comma-separated part of the
        // address.
        View row = adapter.getView(0, null, parent);
        TextView address = row.findViewById(R.id.tv_home_address);
        assertEquals("2号楼1单元201房", address.getText().toString());
        // Passing the first row back as convertView makes the adapter reuse it, and the address
        // must be overwritten with empty text rather than keep the previous post's value.
        adapter.getView(1, row, parent);
        assertEquals("", address.getText().toString());
    }

    @Test
    public void bothVoteRowsOpenTheDeadlinePicker() {
        ViewGroup parent = Robolectric.buildActivity(PublishVoteActivity.class).setup().get().findViewById(R.id.publishvote_recyview);
        // View types 0 and 110 select the text and image vote layouts, and each is paired with the
        // id of the view that opens the picker.
        int[][] rows = {{0, R.id.ll_textvote_layout_clock}, {110, R.id.ll_imagevote_layout_time}}; // text, image
        for (int[] r : rows) {
            new PublishVoteAdapter().onCreateViewHolder(parent, r[0]).itemView.findViewById(r[1]).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing() && picker.findViewById(R.id.dpPicker) != null);
            // Cancel dismisses this picker before the next row opens its own.
            picker.findViewById(R.id.button_cancel).performClick();
        }
    }
}
