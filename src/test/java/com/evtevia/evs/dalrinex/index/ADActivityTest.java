/*
 * Drives a returning user's app start in a city through WelcomeActivity to ADActivity and checks
 * its countdown. start feeds WelcomeActivity a location directly and returns the intent of the
 * screen it opens. open logs in, uses one start to have the ad downloaded and a second to get the
 * cached ad's path, then opens ADActivity with that intent. The tests check that the countdown
 * opens the home screen, that a tap opens it just once, and that leaving early opens nothing.
 */
package com.evtevia.evs.dalrinex.index;

import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evtevia.evs.dalrinex.CoreTesting;
import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    /** The welcome ad of 青岛 (city 2), which no other start asks for. */
    static {
        // Runs once when the class loads, before any test, so the ad for city "2" is registered
        // with AccountRoutes before WelcomeActivity asks for it.
        AccountRoutes.addAd("2", "1", "ad/welcome-qingdao.png");
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A returning user's start in 青岛: the screen WelcomeActivity opens after the auto-login. */
    private Intent start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // onLocationChanged is called by hand with a "gps" fix at 36.07, 120.38, so no location
        // service is involved.
        AMapLocation qingdao = new AMapLocation("gps");
        qingdao.setLatitude(36.07);
        qingdao.setLongitude(120.38);
        welcome.onLocationChanged(qingdao);
        return CoreTesting.nextScreen("the screen after the welcome");
    }

    /**
     * The user logs in on the first run; the next start downloads the city's ad (through the
     * stand-in's image host) while ADActivity opens; the start after that shows the cached ad.
     */
    private ActivityController<ADActivity> open() {
        String phone = CoreTesting.registeredUser(app, "pass12345");
        CoreTesting.startAndLogIn(phone, "pass12345");
        // The file name matches the last segment of the ad path registered above.
        File ad = new File(Environment.getExternalStorageDirectory() + "/cache/welcome-qingdao.png");
        // The first start after login already goes to ADActivity, before any ad is cached.
        assertEquals(ADActivity.class.getName(), start().getComponent().getClassName());
        waitFor("the ad's download", ad::exists);
        Intent next = start();
        // The second start must pass exactly one cached path, the downloaded file, in its
        // "cachearr" extra.
        assertEquals(Collections.singletonList(ad.getPath()), next.getSerializableExtra("cachearr"));
        ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class, next).setup();
        // The ViewPager is taken as the first child of topBanner; a count of one means the single
        // cached ad.
        ViewPager pages = (ViewPager) ((ViewGroup) controller.get().findViewById(R.id.topBanner)).getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        return controller;
    }

    /**
     * getNextStartedActivity removes each intent it returns, so the null after IndexActivity
     * proves home was started only once.
     */
    private void assertHomeOpened() {
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadedAdShowsOnTheNextStartThenCountdownOpensHome() {
        ADActivity activity = open().get();
        // After 1.5 s the label reads "3后 跳过" and the page is still open; 4 s more, 5.5 s in all,
        // ends the countdown.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("3后 跳过", ((TextView) activity.findViewById(R.id.timeView)).getText().toString());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertHomeOpened();
    }

    @Test
    public void tapSkipsOnce() {
        ADActivity activity = open().get();
        activity.findViewById(R.id.timeView).performClick();
        // Idling 6 s also lets the countdown run out, so assertHomeOpened fails if the countdown
        // opened home a second time after the tap.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertHomeOpened();
    }

    @Test
    public void leavingBeforeTheCountdownEndsOpensNothing() {
        ActivityController<ADActivity> ad = open();
        // Clearing first leaves only activities started after destroy to be seen.
        shadowOf(app).clearNextStartedActivities();
        ad.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
