package com.rentarel.rentarel.feed;

import android.view.View;
import android.view.View.MeasureSpec;

import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.protocal.HomeProtocol;
import com.rentarel.rentarel.view.NineGridlayout;
import com.rentarel.www.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The rules the feed rests on: HomeProtocol's local-then-network load, and the picture grid. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    static List<Long> ids(List<Post> posts) {
        return posts.stream().map(Post::getId).collect(Collectors.toList());
    }

    @Test
    public void homeProtocolReadsStoredPostsHotLastThenRefreshesFromTheNetwork() throws Exception {
        FeedJourneyTest.login();
        List<List<Post>> pushed = new CopyOnWriteArrayList<>();
        HomeProtocol first = new HomeProtocol(FeedJourneyTest.ME, "111");
        first.setOnLatestPostListener(pushed::add);
        assertEquals(0, first.loadData().size()); // nothing stored yet
        TestEnv.waitFor("the network's posts", () -> pushed.size() == 1);
        assertEquals(Arrays.asList(3L, 2L, 1L), ids(pushed.get(0)));

        HomeProtocol second = new HomeProtocol(FeedJourneyTest.ME, "111");
        second.setOnLatestPostListener(pushed::add);
        // stored now: post 1 is hot (ishot 1) and goes last, the others by ascending id
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(second.loadData()));
        TestEnv.waitFor("the refresh after the local read", () -> pushed.size() == 2);
    }

    @Test
    public void nineGridLaysOutNineInRowsOfThreeFourInTwoByTwoAndOneLarge() {
        NineGridlayout grid = new NineGridlayout(RuntimeEnvironment.getApplication(), null);
        grid.setGap(10);
        grid.setTotalWidth(320); // cells of (320 - 2 * 10) / 3 = 100
        // pictures, children, height, and the last cell's left and top
        int[][] cases = {{10, 9, 320, 220, 220}, {4, 4, 210, 110, 110}, {1, 1, 210, 0, 0}};
        for (int[] c : cases) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) urls.add("http://app-host.example/app/upload/thumb_" + i + ".jpg");
            grid.setImagesData(urls);
            grid.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
            assertEquals(c[1], grid.getChildCount());
            assertEquals(c[2], grid.getMeasuredHeight());
            View last = grid.getChildAt(c[1] - 1);
            assertEquals(c[3], last.getLeft());
            assertEquals(c[4], last.getTop());
            assertEquals(c[0] == 1 ? 210 : 100, last.getWidth());
        }
    }
}
