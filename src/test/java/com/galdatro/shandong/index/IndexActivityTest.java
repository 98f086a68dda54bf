/*
 * Tests the home activity for a logged-in user. Each test registers a user, logs in through the
 * account loader, and stores the token, id and phone in the "account" preferences before building
 * the activity. The tests check tab switching, title buttons, the one visible page after
 * recreation, and the first-location flow. That flow replaces the map geocoder's delegate by
 * reflection so no network lookup is made. `next` and `shown` idle the main looper before reading
 * the started intent or the visible fragment.
 */
package com.galdatro.shandong.index;

import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.interfaces.IGeocodeSearch;
import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.model.LoginModel;
import com.evtevia.evs.dalrinex.userCenter.Cordova_MyInfoActivity;
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import chartered.module.CharteredFragment;
import lease.module.LeaseCarFragment;
import selrito.module.fragment.Main_SelriToFragment;
import standin.AccountRoutes;
import sylevex.dalsania.module.Main_TimeShareFragment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The preferences must be written before the activity is built, since it reads the session at
     * creation.
     */
    private IndexActivity signedIn() throws Exception {
        String phone = registeredUser(app, "pass12345");
        LoginModel login = await(new AccountLoader(app).loginImpl(phone, "pass12345"));
        ISPUtil account = new ISPUtil(app, "account");
        account.putStringValue("token", login.getData().getToken());
        // The numeric id is stored as a string, via `+ ""`.
        account.putStringValue("customerId", login.getData().getId() + "");
        account.putStringValue("usermoblie", phone);
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup().get();
        // The car-hailing tab asks for the location; the user refuses, as Android hands it back.
        CoreTesting.answerLocationRequest(activity, PackageManager.PERMISSION_DENIED);
        return activity;
    }

    /**
     * Skips permission-request intents by calling itself again, so the first intent with an action
     * other than `ACTION_REQUEST_PERMISSIONS` is returned. It expects some activity to have been
     * started.
     */
    private Intent next() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? next() : next;
    }

    /**
     * Returns the one non-hidden fragment, or null if all are hidden. A second visible fragment
     * fails the assertion, so every caller also checks that pages do not overlap.
     */
    private Fragment shown(IndexActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsAndTitleButtons() throws Exception {
        IndexActivity activity = signedIn();
        assertEquals("鲁e行", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertTrue(shown(activity) instanceof Main_SelriToFragment);
        // The last entry returns to the chartered tab, to check that revisiting a tab shows its
        // earlier fragment.
        Class<?>[] tabs = {Main_TimeShareFragment.class, CharteredFragment.class, LeaseCarFragment.class, CharteredFragment.class};
        int[] ids = {R.id.mode_Btn02, R.id.mode_Btn03, R.id.mode_Btn04, R.id.mode_Btn03};
        for (int i = 0; i < ids.length; i++) {
            ((RadioButton) activity.findViewById(ids[i])).setChecked(true);
            assertEquals(tabs[i], shown(activity).getClass());
        }
        // The home page plus the three tabs visited make 4; returning to the chartered tab must
        // not add a fifth fragment.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());

        activity.findViewById(R.id.leftBtn).performClick();
        // The left title button opens the user-info page; the right one opens the service page at
        // a bundled asset URL.
        assertEquals(Cordova_MyInfoActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.rightBtn).performClick();
        Intent service = next();
        assertEquals(Cordova_SecondActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("file:///android_asset/www/views/MyServer/index.html", service.getStringExtra("url"));
    }

    @Test
    public void aRecreatedHomeShowsOnePage() throws Exception {
        signedIn();
        // A second home activity is built and recreated; its restored fragment manager must still
        // show only the home page.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class)).setup();
        home.recreate();
        assertTrue(shown(home.get()) instanceof Main_SelriToFragment);
    }

    @Test
    public void firstLocationNamesTheCityAndShowsTheAd() throws Exception {
        // The ad is registered before the activity exists so the first location can bring it up.
        AccountRoutes.addAd("1", "2", "ad/index-popup.png");
        IndexActivity activity = signedIn();
        // AMap's geocoder is handed a delegate that keeps the query instead of asking AMap's servers.
        AtomicReference<RegeocodeQuery> asked = new AtomicReference<>();
        // The activity's geocoder is read by reflection, and its inner field `a` is swapped for a
        // proxy.
        Field search = IndexActivity.class.getDeclaredField("geocoderSearch");
        search.setAccessible(true);
        Field delegate = GeocodeSearch.class.getDeclaredField("a");
        delegate.setAccessible(true);
        delegate.set(search.get(activity), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGeocodeSearch.class},
                (proxy, method, args) -> {
                    // Only the asynchronous reverse-geocode query is kept; every other call
                    // returns null and does nothing.
                    if (method.getName().equals("getFromLocationAsyn")) asked.set((RegeocodeQuery) args[0]);
                    return null;
                }));
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(36.66);
        here.setLongitude(117.13);
        activity.onLocationChanged(here);
        // The query must carry exactly the point passed in: 36.66, 117.13 in, the same
        // `LatLonPoint` out.
        assertEquals(new LatLonPoint(36.66, 117.13), asked.get().getPoint());
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCity("济南市");
        // The reply is handed back by hand with the recorded query and a city, as the geocoder's
        // callback would deliver it.
        activity.onRegeocodeSearched(new RegeocodeResult(asked.get(), address), 1000);
        assertEquals("济南市", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        // The ad dialog arrives asynchronously, so it is polled for; the activity must still be
        // running afterwards.
        waitFor("the ad", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
