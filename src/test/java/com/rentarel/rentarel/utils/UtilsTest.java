/*
 * Robolectric tests for relative-time labels, mobile-number detection, and the XmppLoadThread
 * handoff from load() to result().
 */
package com.rentarel.rentarel.utils;

import com.rentarel.rentarel.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void showTimeBands() {
        long now = System.currentTimeMillis() / 1000;
        // Offsets are in seconds because now is epoch milliseconds divided by 1000.
        assertEquals("刚刚", TimeUtils.getShowTime(now - 30));
        // 310 seconds back still reads 5 minutes, so the label keeps whole minutes and drops the
        // remainder.
        assertEquals("5分钟前", TimeUtils.getShowTime(now - 5 * 60 - 10));
        assertEquals("1个小时前", TimeUtils.getShowTime(now - 90 * 60));
        assertEquals("2天前", TimeUtils.getShowTime(now - 2 * 24 * 3600 - 60));
        assertEquals("1个月前", TimeUtils.getShowTime(now - 40L * 24 * 3600));
        assertEquals("1年前", TimeUtils.getShowTime(now - 400L * 24 * 3600));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(RegexUtils.hasMobile("13812345678"));
        // A number inside other text still counts, but a 12 prefix or ten digits do not.
        assertTrue(RegexUtils.hasMobile("tel:15912345678"));
        assertFalse(RegexUtils.hasMobile("12812345678"));
        assertFalse(RegexUtils.hasMobile("1381234567"));
        assertFalse(RegexUtils.hasMobile(""));
        assertFalse(RegexUtils.hasMobile(null));
    }

    /** With the hint on by default and no dialog, the loaded object reaches result(). */
    @Test
    public void xmppLoadResult() throws Exception {
        List<Object> got = new ArrayList<>();
        // start() is never called, so constructing the thread alone must run load() and hand its
        // value to result().
        new XmppLoadThread(RuntimeEnvironment.getApplication()) {
            protected Object load() {
                return "loaded";
            }

            protected void result(Object result) {
                got.add(result);
            }
        };
        // result() arrives on another thread, so the test polls until the list fills before
        // asserting.
        TestEnv.waitFor("the result", () -> !got.isEmpty());
        assertEquals("loaded", got.get(0));
    }
}
