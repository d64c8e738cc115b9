/*
 * Builds SplashActivity and checks that the guide pager and the dot row both hold five entries and
 * that a non-empty file exists at BaseApplication.shareImgPath. After jumping to page four, it
 * waits until the red dot's left margin matches the left edge of the fourth dot.
 */
package com.rentarel.rentarel;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentarel.rentarel.activity.SplashActivity;
import com.rentarel.rentarel.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guide pages, their dots and the red dot that follows paging (the buttons: LoginTest, RegisterTest). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void guidePagesWithDots() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_splash_setpages);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_splash_graypoints);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertTrue(new File(BaseApplication.shareImgPath).length() > 0);

        // Passing false switches pages without a scroll animation, so only layout has to settle.
        pager.setCurrentItem(3, false);
        // Positions exist only after layout, so the check is polled; requiring getLeft() > 0 stops
        // an unlaid state, where both values are 0, from passing.
        TestEnv.waitFor("the red dot on the fourth dot", () -> dots.getChildAt(3).getLeft() > 0 && ((FrameLayout.LayoutParams)
                activity.findViewById(R.id.v_splash_redpoint).getLayoutParams()).leftMargin == dots.getChildAt(3).getLeft());
    }
}
