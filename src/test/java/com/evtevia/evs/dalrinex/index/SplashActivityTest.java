/*
 * Opens SplashActivity and checks that it stores isSplash in the "account" preferences. It then
 * walks the guide pager to the last of four pages, where gotoBtn must start LoginActivity and
 * finish the splash.
 */
package com.evtevia.evs.dalrinex.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void fourGuidePagesEndInLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(new ISPUtil(app, "account").getBooleanValue("isSplash"));
        ViewPager pager = activity.findViewById(R.id.guidePager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 1 to 3 are selected without animation, idling after each one, so the pager has
        // built the last page before its button is looked up.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        // gotoBtn is searched for inside the pager's pages, so it is only found once the last page
        // has been shown.
        pager.findViewById(R.id.gotoBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
