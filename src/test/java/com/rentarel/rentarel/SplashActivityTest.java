package com.rentarel.rentarel;

import android.content.Intent;
import android.widget.LinearLayout;

import com.rentarel.rentarel.activity.LoginActivity;
import com.rentarel.rentarel.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void guideAndLogin() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.ll_splash_graypoints)).getChildCount());
        activity.findViewById(R.id.bt_splash_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
