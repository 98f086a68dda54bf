/*
 * Robolectric tests of the home screen's time-share tab and of CompanyParkActivity, with the AMap
 * callbacks driven by hand. openTab signs in, opens IndexActivity, switches to the tab and grants
 * location. locate then feeds a location fix, a finished camera move and a reverse-geocode result
 * to the screen through listeners built from its initMap method. markers waits for the screen's
 * markerMap to fill, then digs the Marker objects out of its AMap instance by reflection. markerOf
 * picks one marker by park name, so a test can click it and check the intent of the activity that
 * opens. signIn, waitFor, tap and started come from TimeShareTesting.
 */
package sylevex.dalsania.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sylevex.dalsania.module.activity.CompanyParkActivity;
import sylevex.dalsania.module.activity.OrderControlActivity;
import sylevex.dalsania.module.activity.ParkBarnchActivity;
import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.CarWDBarnchModel;
import sylevex.dalsania.module.service.TimeShareUnfinishRefreshService;

/** The time-share tab of the home screen, and choosing a park for an approved company trip. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TimeShareHomeTest {

    /**
     * The IndexActivity that openTab opened, kept so that tests can read the activities it
     * started.
     */
    private IndexActivity index;

    /** The signed-in user opens the home screen and its time-share tab, allowing location. */
    private Main_TimeShareFragment openTab(String customerId) {
        signIn(customerId);
        // The poll listener list is held by the service's companion, so it outlives a single test;
        // clearing it drops listeners left by earlier tests.
        TimeShareUnfinishRefreshService.Companion.getPollListenerArr().clear();
        index = Robolectric.buildActivity(IndexActivity.class, new Intent(app(), IndexActivity.class)).setup().get();
        // mode_Btn02 switches to the tab, and idling the looper commits the fragment transaction
        // before the fragment manager is searched.
        index.findViewById(R.id.mode_Btn02).performClick();
        ShadowLooper.idleMainLooper();
        // Stays null if no Main_TimeShareFragment was added; the permission call below would then
        // throw a NullPointerException.
        Main_TimeShareFragment tab = null;
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main_TimeShareFragment) {
                tab = (Main_TimeShareFragment) f;
            }
        }
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app()).grantPermissions(location);
        // Grants the permission on the shadow application, then calls the fragment's result
        // handler directly with request code 100 and a granted result, as if the user had answered
        // the system dialog.
        tab.onRequestPermissionsResult(100, location, new int[]{PackageManager.PERMISSION_GRANTED});
        return tab;
    }

    /** The app's own AMap listener of that type, made in the method, as AMap holds it. */
    private static <T> T listener(Object owner, String method, Class<T> type, Object... captured) throws Exception {
        // Tries the classes named owner class + "$" + method + "$1" up to "$8" and takes the first
        // that is assignable to the type; if a numbered name in that range does not exist before a
        // match, Class.forName throws.
        for (int i = 1; i < 9; i++) {
            Class<?> c = Class.forName(owner.getClass().getName() + "$" + method + "$" + i);
            if (type.isAssignableFrom(c)) {
                // Takes the first declared constructor: its first argument is the owner and the
                // rest come from captured in order, so captured needs at least getParameterCount()
                // - 1 values. For example, the home tab's marker listener takes the tab and its
                // parks field.
                Constructor<?> made = c.getDeclaredConstructors()[0];
                made.setAccessible(true);
                Object[] args = new Object[made.getParameterCount()];
                args[0] = owner;
                System.arraycopy(captured, 0, args, 1, args.length - 1);
                // A new instance, separate from any listener the map registered; calling it runs
                // the same code against the same owner and captured values.
                return type.cast(made.newInstance(args));
            }
        }
        // None of the eight names tried was assignable to the type.
        throw new AssertionError(type.getSimpleName() + " of " + method);
    }

    /**
     * Looks only on the owner's own class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** AMap finds the user at the point, the camera stops there and the city is named. */
    private static void locate(Object screen, double lat, double lng, String city) throws Exception {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Each line builds a fresh listener from initMap and calls it, in this order: the fix,
        // then the camera settling on the same point at zoom 16, then the address naming only the
        // city.
        listener(screen, "initMap", AMapLocationListener.class).onLocationChanged(here);
        listener(screen, "initMap", AMap.OnCameraChangeListener.class).onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 16f, 0f, 0f));
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCity(city);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 2000F, GeocodeSearch.AMAP);
        listener(screen, "initMap", GeocodeSearch.OnGeocodeSearchListener.class).onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
    }

    /** The park markers the screen put on its map, once the city's parks came. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Object screen, int count) throws Exception {
        // Polls through waitFor until markerMap holds exactly count entries. A reflection failure
        // is rethrown as an AssertionError because BooleanSupplier cannot throw checked
        // exceptions.
        waitFor(count + " park markers", () -> {
            try {
                Map<String, ?> map = (Map<String, ?>) field(screen, "markerMap");
                return map != null && map.size() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<Marker> found = new ArrayList<>();
        // The seen set compares by identity, so cycles in the map's object graph stop the walk and
        // each object is visited once, whatever its equals method does.
        collect(field(screen, "aMap"), 0, Collections.newSetFromMap(new IdentityHashMap<>()), found);
        return found;
    }

    /** The markers AMap keeps for its map (it shows none on screen here). */
    private static void collect(Object o, int depth, Set<Object> seen, List<Marker> found) throws Exception {
        // Stops on null, past depth 7, or on an object already visited.
        if (o == null || depth > 7 || !seen.add(o)) {
            return;
        }
        if (o instanceof Marker) {
            found.add((Marker) o);
        } else if (o instanceof Reference) {
            collect(((Reference<?>) o).get(), depth + 1, seen, found);
        } else if (o instanceof Collection || o instanceof Map) {
            // Walks a copy of the elements; for a Map only the values are searched, not the keys.
            for (Object e : new ArrayList<>(o instanceof Map ? ((Map<?, ?>) o).values() : (Collection<?>) o)) {
                collect(e, depth + 1, seen, found);
            }
        } else if (o instanceof Object[]) {
            for (Object e : (Object[]) o) {
                collect(e, depth + 1, seen, found);
            }
        } else {
            // Follows only classes whose names start with com.amap or com.autonavi, climbing
            // superclasses while the name still matches, and skips primitive and static fields.
            for (Class<?> c = o.getClass(); c != null && (c.getName().startsWith("com.amap") || c.getName().startsWith("com.autonavi")); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!f.getType().isPrimitive() && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        collect(f.get(o), depth + 1, seen, found);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Marker markerOf(Object screen, List<Marker> markers, String parkName) throws Exception {
        // markerMap maps marker ids to their parks' data; the first marker whose park has this
        // name is returned.
        Map<String, CarWDBarnchModel.DataBean> map = (Map<String, CarWDBarnchModel.DataBean>) field(screen, "markerMap");
        for (Marker m : markers) {
            CarWDBarnchModel.DataBean park = map.get(m.getId());
            if (park != null && parkName.equals(park.name)) {
                return m;
            }
        }
        throw new AssertionError(parkName + " not on the map");
    }

    @Test
    public void privateTripParkMarkerOpensTheParkScreen() throws Exception {
        Main_TimeShareFragment tab = openTab("home-1");
        // The located city decides which parks come back; two markers are expected for it here.
        locate(tab, 36.6660, 117.1300, "济南市");
        List<Marker> markers = markers(tab, 2);
        // Clicks the mode_Btn02 inside the tab's own view before the marker; the park screen is
        // then expected with isEnterprise "0".
        tab.getView().findViewById(R.id.mode_Btn02).performClick();
        // The tab's marker listener also takes the tab's parks field as a captured value.
        listener(tab, "addParkMarker", AMap.OnMarkerClickListener.class, field(tab, "parks"))
                .onMarkerClick(markerOf(tab, markers, "历下区车场"));
        // The park screen is started from the activity, so its intent is read from index.
        Intent park = started(index, ParkBarnchActivity.class);
        assertEquals("0", park.getStringExtra("isEnterprise"));
        assertEquals("1", park.getStringExtra("cityid"));
        // -1 is the default when the extra is absent, so the assertion also fails if the extra was
        // never put.
        assertEquals(1, park.getIntExtra("canReturnDiffPark", -1));
        assertEquals("历下区车场", ((CarWDBarnchModel.DataBean) park.getSerializableExtra("park")).name);
    }

    @Test
    public void unfinishedOrderBannerComesWithThePollAndLeadsToItsControls() {
        Main_TimeShareFragment tab = openTab("home-2");
        View banner = tab.getView().findViewById(R.id.unfinishLayout);
        // Waits for the banner to be INVISIBLE first, so the later VISIBLE comes from the new
        // order and the poll.
        waitFor("no banner", () -> banner.getVisibility() == View.INVISIBLE);
        String orderId = createOrder("208", "21");
        // Runs the poll service that the activity started, then idles five seconds so its
        // scheduled work runs.
        runStartedService(index, TimeShareUnfinishRefreshService.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        tap(banner);
        // the home screen's permission request may come first: wait for the controls themselves
        Intent[] control = new Intent[1];
        waitFor("the order's controls", () -> {
            // Drains started activities until one targets OrderControlActivity; each waitFor pass
            // resumes where the last one stopped.
            for (Intent i; control[0] == null && (i = shadowOf(index).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && OrderControlActivity.class.getName().equals(i.getComponent().getClassName())) {
                    control[0] = i;
                }
            }
            return control[0] != null;
        });
        assertEquals(orderId, control[0].getStringExtra("orderid"));
        // Cancelled so that car 208 is free again.
        await(new TimeShareFuncLoader(app()).cancelOrder(orderId));
    }

    @Test
    public void approvedCompanyTripBooksAtTheChosenPark() throws Exception {
        signIn("company-1");
        Intent intent = new Intent(app(), CompanyParkActivity.class).putExtra("auditId", "77")
                .putExtra("sceneId", "1").putExtra("useMode", "1").putExtra("applyReason", "年终会议");
        // The extras above give the approved trip this screen starts from; auditId 77 must reach
        // the booking intent.
        CompanyParkActivity a = Robolectric.buildActivity(CompanyParkActivity.class, intent).setup().get();
        locate(a, 36.6660, 117.1300, "济南市");
        // Three parks are expected around the same point on this screen.
        List<Marker> markers = markers(a, 3);
        // No captured values: this screen's marker listener takes only the activity.
        listener(a, "addParkMarker", AMap.OnMarkerClickListener.class).onMarkerClick(markerOf(a, markers, "高新区车场"));
        assertEquals("高新区车场", ((TextView) a.findViewById(R.id.tv_car_rent)).getText().toString());
        tap(a.findViewById(R.id.bt_return_car));
        Intent booking = started(a, ParkBarnchActivity.class);
        assertEquals("77", booking.getStringExtra("auditId"));
        assertEquals("1", booking.getStringExtra("isEnterprise"));

        // Built from the intent just started, so the booking screen gets the audit id and the
        // isEnterprise flag.
        ParkBarnchActivity b = Robolectric.buildActivity(ParkBarnchActivity.class, booking).setup().get();
        // carIndex starting with "1/" shows that the first of the park's cars has loaded.
        waitFor("the park's cars", () -> ((TextView) b.findViewById(R.id.carIndex)).getText().toString().startsWith("1/"));
        tap(b.findViewById(R.id.sameParkBtn));
        tap(b.findViewById(R.id.just_carBtn));
        tapDialog(POSITIVE);
        waitFor("the order", () -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
        String orderId = started(b, OrderControlActivity.class).getStringExtra("orderid");
        // Reads the order back from the server to check it was booked with isEnterprise 1, then
        // cancels it.
        assertEquals(1, await(new TimeShareFuncLoader(app()).getOrderDetail(orderId, false)).getData().getIsEnterprise());
        await(new TimeShareFuncLoader(app()).cancelOrder(orderId));
    }
}
