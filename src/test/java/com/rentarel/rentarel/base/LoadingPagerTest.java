/*
 * Checks which child view LoadingPager shows for each LoadedResult returned by initData. pager()
 * builds an anonymous subclass whose initData returns the given result, or throws when it is null.
 * Its initSuccessView records the built view in the field success, so the test can tell whether
 * the success path ran.
 */
package com.rentarel.rentarel.base;

import android.view.View;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoadingPagerTest {
    /**
     * Set only when a pager builds its success view, and reset to null by the test so a later
     * build can be detected.
     */
    private View success;

    private LoadingPager pager(final LoadingPager.LoadedResult result) {
        return new LoadingPager(RuntimeEnvironment.getApplication()) {
            @Override
            protected LoadedResult initData() {
                if (result == null) {
                    throw new IllegalStateException("load failed");
                }
                return result;
            }

            @Override
            protected View initSuccessView() {
                // The assignment both returns the view and records that the pager reached the
                // success path.
                return success = new TextView(getContext());
            }
        };
    }

    private static int shown(LoadingPager pager, int id) {
        return pager.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheViewOfTheResult() throws Exception {
        final LoadingPager ok = pager(LoadingPager.LoadedResult.SUCCESS);
        ok.triggerLoadData();
        // The progress view is visible right after the trigger, before the background load
        // finishes.
        assertEquals(View.VISIBLE, shown(ok, R.id.pb_pager_loading));
        TestEnv.waitFor("success view", () -> success != null);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.GONE, shown(ok, R.id.pb_pager_loading));

        LoadingPager empty = pager(LoadingPager.LoadedResult.EMPTY);
        empty.triggerLoadData();
        TestEnv.waitFor("empty view", () -> shown(empty, R.id.tv_pager_empty) == View.VISIBLE);
        assertEquals(View.GONE, shown(empty, R.id.tv_pager_error));

        // a load that throws shows the error view, whose click loads again
        success = null;
        // success is cleared so the final assert can show the failing pager never built a success
        // view.
        LoadingPager failing = pager(null);
        failing.triggerLoadData();
        TestEnv.waitFor("error view", () -> shown(failing, R.id.tv_pager_error) == View.VISIBLE);
        failing.findViewById(R.id.tv_pager_error).performClick();
        // The retry click shows the progress view again; because initData throws again, success
        // stays null.
        assertEquals(View.VISIBLE, shown(failing, R.id.pb_pager_loading));
        assertNull(success);
    }
}
