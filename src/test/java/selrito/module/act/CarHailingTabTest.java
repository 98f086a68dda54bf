/*
 * Drives the car-hailing tab on the home screen of a signed-in user who belongs to a company,
 * checking what it shows and which screens it starts. The first test covers the flow of choosing
 * scenes, an address and a destination, which ends in the call screen receiving the trip's extras.
 * The second test covers the unfinished-order banner: the refresh service is started by hand, a
 * car is called elsewhere, and the banner appears, resumes the order and disappears once the order
 * is cancelled. openTab must run first, because it fills the tab and home fields that every helper
 * reads.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evtevia.evs.dalrinex.CoreTesting;
import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import selrito.module.fragment.Main_SelriToFragment;
import selrito.module.service.UnfinishedRefreshService;
import standin.AccountRoutes;

/** The car-hailing tab (Main_SelriToFragment) as the home screen shows it to a user who may order. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CarHailingTabTest {
    /**
     * The Robolectric application, whose shadow records every activity and service the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The IndexActivity that hosts the tab; it is needed to read and answer activities started for
     * a result.
     */
    private IndexActivity home;
    /**
     * Set by openTab; view and click read this tab's view, so calling either before openTab fails
     * with a null tab.
     */
    private Main_SelriToFragment tab;

    /** Signs in, opens the home screen, grants the location the tab asks for. */
    private void openTab() throws Exception {
        // A new registered user each time, with the password that is then used to log in.
        String phone = CoreTesting.registeredUser(app, "pass12345");
        // Puts that user into company 1 under 综合部, so the tab shows the company scenes.
        AccountRoutes.joinCompany(phone, 1, "综合部", false, false);
        tab = SelritoTestSupport.carHailingTab(CoreTesting.startAndLogIn(phone, "pass12345"));
        // The hosting activity is taken from the fragment rather than built again, so results
        // arrive at the same instance.
        home = (IndexActivity) tab.getActivity();
    }

    private View view(int id) {
        // Looks only inside the fragment's own view, not the whole activity.
        return tab.getView().findViewById(id);
    }

    private void click(int id) {
        SelritoTestSupport.click(view(id));
    }

    /** AMap's reverse geocode of the map centre, handed to the tab's listener as AMap would. */
    private void mapCentreIs(String poi, double lat, double lng) throws Exception {
        // The tab's private GeocodeSearch is reached by reflection, because the listener the tab
        // registered is held inside it.
        Field search = Main_SelriToFragment.class.getDeclaredField("geocoderSearch");
        search.setAccessible(true);
        // GeocodeSearch keeps the object named a; its class is then scanned for the field whose
        // declared type is the listener interface.
        Field delegate = GeocodeSearch.class.getDeclaredField("a");
        delegate.setAccessible(true);
        Object amap = delegate.get(search.get(tab));
        GeocodeSearch.OnGeocodeSearchListener listener = null;
        // If several fields have that type, the last one in declaration order wins; if none has
        // it, listener stays null.
        for (Field f : amap.getClass().getDeclaredFields()) {
            if (f.getType() == GeocodeSearch.OnGeocodeSearchListener.class) {
                f.setAccessible(true);
                listener = (GeocodeSearch.OnGeocodeSearchListener) f.get(amap);
            }
        }
        LatLonPoint point = new LatLonPoint(lat, lng);
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCity("济南市");
        // A single POI; the tab is expected to show its name as the start address and 济南市 as the
        // city.
        address.setPois(Collections.singletonList(new PoiItem("B0", point, poi, "经十路1号")));
        // The result code 1000 is the value AMap reports for a successful search, and the 2000 m
        // radius only fills the query.
        listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(point, 2000f, GeocodeSearch.AMAP), address), 1000);
    }

    @Test
    public void scenesAndACallFromTheMapCentreToTheChosenDestination() throws Exception {
        openTab();
        RecyclerView scenes = (RecyclerView) view(R.id.userTypeRecycler);
        // Three scenes must load before the button is tapped, so that the default choice exists.
        waitFor("scenes", () -> scenes.getAdapter().getItemCount() == 3);
        // With the default mode, the button opens AuditActivity with type overtime.
        click(R.id.rental_car);
        Intent apply = SelritoTestSupport.nextScreen();
        assertEquals(AuditActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("overtime", apply.getStringExtra("type"));

        ((RadioButton) view(R.id.mode_Btn02)).setChecked(true);
        // Checking the second mode changes the button's text to 确认叫车.
        assertEquals("确认叫车", ((TextView) view(R.id.rental_car)).getText().toString());
        mapCentreIs("总部大楼", 36.6512, 117.1201);
        assertEquals("总部大楼", ((TextView) view(R.id.beginAddr)).getText().toString());
        click(R.id.rental_car);
        // Without a destination the call is refused with a toast, and no screen opens.
        waitFor("the check", () -> "请选择目的地后再试".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.layout02);
        // The picker is started for a result; its pending request is read here so that the answer
        // can be delivered to it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // nextScreen drains the same started-activity queue, so this reads the picker itself.
        assertEquals(AddrChooseActivity.class.getName(), SelritoTestSupport.nextScreen().getComponent().getClassName());
        // The city comes from the reverse geocode in mapCentreIs.
        assertEquals("济南市", pick.intent.getStringExtra("city"));
        // The extras match those a picker returns; lat and lng are strings, not doubles.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("title", "一号园区")
                .putExtra("snippet", "工业南路3号").putExtra("cityid", "3").putExtra("lat", "36.6800").putExtra("lng", "117.0900"));
        assertEquals("一号园区", ((TextView) view(R.id.destinctAddr)).getText().toString());

        click(R.id.rental_car);
        Intent call = SelritoTestSupport.nextScreen();
        assertEquals(ConfirmOrderActivity.class.getName(), call.getComponent().getClassName());
        // The start's city id is asserted as 3.
        assertEquals("3", call.getStringExtra("startaddr_wycCityId"));
        assertEquals("总部大楼", call.getStringExtra("startaddr_startName"));
        // The start latitude 36.6512 from the geocoded point reaches the call screen as the text
        // 36.6512.
        assertEquals("36.6512", call.getStringExtra("startaddr_flat"));
        assertEquals("一号园区", call.getStringExtra("endaddr_endName"));
    }

    /** A called car shows the banner on the service's next poll; the banner resumes the order, which is then cancelled. */
    @Test
    public void theUnfinishedOrderBannerResumesTheOrder() throws Exception {
        openTab();
        // Service starts are queued; any started before UnfinishedRefreshService are skipped.
        Intent polling = shadowOf(app).getNextStartedService();
        while (!UnfinishedRefreshService.class.getName().equals(polling.getComponent().getClassName())) {
            polling = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the service is built with its
        // start intent and its command is delivered here to begin polling.
        Robolectric.buildService(UnfinishedRefreshService.class, polling).create().startCommand(0, 1);
        ConfirmOrderActivityTest.callACar();

        // Runs ten seconds of main-looper time so that the service's next poll finds the called
        // order.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("the banner", () -> view(R.id.toporderLayout).getVisibility() == View.VISIBLE);
        click(R.id.toporderLayout);
        Intent resume = SelritoTestSupport.nextScreen();
        // The default is 1, so a missing extra would fail this check; 0 marks a resumed order.
        assertEquals(0, resume.getIntExtra("inputPage", 1));
        ConfirmOrderActivity resumed = Robolectric.buildActivity(ConfirmOrderActivity.class, resume).setup().get();
        waitFor("the resumed order", () -> "等待应答".equals(((TextView) resumed.findViewById(R.id.titleView)).getText().toString()));

        SelritoTestSupport.click(resumed.findViewById(R.id.cancel_btn));
        ConfirmOrderActivityTest.answerDialog("确认取消");
        waitFor("cancelled", resumed::isFinishing);
        // A further ten seconds lets the next poll find no unfinished order, so the banner is
        // hidden.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("the banner gone", () -> view(R.id.toporderLayout).getVisibility() == View.GONE);
    }
}
