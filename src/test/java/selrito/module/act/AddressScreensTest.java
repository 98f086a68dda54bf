/*
 * Robolectric tests of the address screens. AddrChooseActivity returns a picked place with its
 * city, and CommonAddrActivity saves a home, company or named address. Since AMap's servers cannot
 * answer here, helpers stand in for them. amapFinds finds the pending POI-search message on the
 * main queue and rewrites its result before the handler delivers it. fix swaps the screen's
 * geocoder internals for a proxy that records the reverse-geocode query, then answers it. pickCity
 * runs CityChooseActivity and hands its result back. Saved addresses live in SelritoRoutes and are
 * emptied before each test.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.click;
import static selrito.module.act.SelritoTestSupport.clickRow;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.interfaces.IGeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galdatro.shandong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import selrito.module.model.CityChooseModel;
import standin.SelritoRoutes;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AddressScreensTest {

    @Before
    public void noSavedAddresses() {
        // Clearing the store makes every test start with unset home and company and an empty
        // history.
        SelritoRoutes.sites("").clear();
    }

    /** The screen as Main_SelriToFragment starts it for the start or the destination, once the saved addresses are in. */
    private static AddrChooseActivity addrChoose(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddrChooseActivity.class)
                .putExtra("city", city).putExtra("enterType", 0);
        AddrChooseActivity activity = Robolectric.buildActivity(AddrChooseActivity.class, intent).setup().get();
        // The saved addresses load asynchronously and homeText stays empty until they arrive, so
        // waiting on its text keeps the test from racing the load.
        waitFor("saved addresses", () -> text(activity, R.id.homeText).length() > 0);
        return activity;
    }

    /** The screen as plugin/AppBase starts it for a type other than 家 or 公司: the saved address gets a name. */
    private static CommonAddrActivity commonAddr(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAddrActivity.class).putExtra("city", city);
        return Robolectric.buildActivity(CommonAddrActivity.class, intent).setup().get();
    }

    /** The user picks the city in CityChooseActivity, which the screen's city button opens. */
    private static void pickCity(Activity activity, String city) {
        click(activity.findViewById(R.id.addrBtn));
        // The city button starts the chooser for a result, and the chooser is built from that same
        // intent, so it sees the extras the screen sent.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(CityChooseActivity.class, asked.intent).setup().get();
        ListView cities = chooser.findViewById(R.id.cityRecycler);
        int row = 0;
        // This is a linear scan for the row whose full city name matches. A name that is not
        // listed runs past the adapter's end and throws.
        while (!city.equals(((CityChooseModel) cities.getAdapter().getItem(row)).getCity_fsName())) {
            row++;
        }
        cities.performItemClick(null, row, row);
        // Clicking the row makes the chooser set its result, and receiveResult hands that code and
        // intent back to the screen as onActivityResult.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * A fix handed to the screen as AMap's location client hands it; if the screen asks AMap's
     * geocoder about it (here a delegate that keeps the query), AMap answers with the city.
     */
    private static void fix(CommonAddrActivity screen, AMapLocation location, String city) throws Exception {
        // Both fields are private, so they are reached by reflection. The screen's geocoder object
        // is looked up first, then the field named a inside it.
        Field search = CommonAddrActivity.class.getDeclaredField("geocoderSearch");
        Field delegate = GeocodeSearch.class.getDeclaredField("a");
        search.setAccessible(true);
        delegate.setAccessible(true);
        AtomicReference<RegeocodeQuery> asked = new AtomicReference<>();
        // The proxy records the query passed to getFromLocationAsyn and returns null for every
        // method, so no request leaves the test.
        delegate.set(search.get(screen), Proxy.newProxyInstance(IGeocodeSearch.class.getClassLoader(), new Class<?>[]{IGeocodeSearch.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getFromLocationAsyn")) asked.set((RegeocodeQuery) args[0]);
                    return null;
                }));
        screen.onLocationChanged(location);
        // A null query means the screen did not ask about this fix. No answer is given then, which
        // is how the failed fix is handled.
        if (asked.get() != null) {
            RegeocodeAddress address = new RegeocodeAddress();
            address.setCity(city);
            // The answer carries the asked query and an address with only its city set, with 1000
            // passed as the code.
            screen.onRegeocodeSearched(new RegeocodeResult(asked.get(), address), 1000);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, String keyword) {
        EditText search = activity.findViewById(R.id.searchView);
        // The field is focused before its text is set, in the same order as a user typing into it.
        search.requestFocus();
        search.setText(keyword);
    }

    private static PoiItem poi(String title, String snippet, double lat, double lng) {
        // The POI id is the title plus the latitude. For example, 泉城路 at 36.667 gets the id
        // "泉城路36.667", so places with the same title still differ.
        return new PoiItem(title + lat, new LatLonPoint(lat, lng), title, snippet);
    }

    /**
     * AMap's answer to the screen's POI search (its own lookup fails here) is waited for on the
     * main queue and made the POIs found for the search's query, which must be the keyword in the
     * city; AMap's handler then hands it to the screen's listener.
     */
    private static void amapFinds(String keyword, String city, PoiItem... pois) throws Exception {
        // mMessages is the head of the queue's pending list and next links each message to the
        // following one. Both are private.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long end = System.currentTimeMillis() + 20000;
        // The queue is polled every 20 ms for up to 20 seconds, because the search is posted from
        // another thread.
        while (System.currentTimeMillis() < end) {
            // Walking the list while holding the queue's own lock keeps the chain from changing
            // during the walk.
            synchronized (queue) {
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                    // A candidate is a message whose what is 600 and whose obj has a field of type
                    // PoiResult. Any other message is passed over.
                    Field result = m.what == 600 && m.obj != null ? field(m.obj, PoiResult.class) : null;
                    if (result != null) {
                        Object listener = field(m.obj, PoiSearch.OnPoiSearchListener.class).get(m.obj);
                        // The query is read from the screen rather than from the message, then
                        // checked to be the keyword in the city.
                        PoiSearch.Query query = queryOf(listener);
                        assertEquals(keyword, query.getQueryString());
                        assertEquals(city, query.getCity());
                        // The result becomes one page of the given POIs, sized by the query's page
                        // size. With no POIs given, the search finds nothing.
                        result.set(m.obj, PoiResult.createPagedResult(query, null, null, null, query.getPageSize(), 1, new ArrayList<>(Arrays.asList(pois))));
                        // The data bundle's errorCode is overwritten with 1000, replacing whatever
                        // the failed lookup left there.
                        m.getData().putInt("errorCode", 1000);
                        waitFor("search results", () -> true);
                        // Only the first matching message is rewritten. A later search needs
                        // another call.
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        // Twenty seconds passed with no matching message on the queue.
        fail("no POI search was made");
    }

    /** The latest query of the screen that the listener belongs to. */
    private static PoiSearch.Query queryOf(Object listener) throws Exception {
        // The listener is an inner-class instance, and its this$0 field holds the enclosing
        // screen.
        Field outer = listener.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        Object screen = outer.get(listener);
        // This reads the first declared field of type PoiSearch.Query on the screen.
        return (PoiSearch.Query) field(screen, PoiSearch.Query.class).get(screen);
    }

    private static Field field(Object owner, Class<?> type) {
        // Only fields declared on the object's exact class are scanned, matched by exact type. The
        // first match wins, and null is returned when none matches.
        for (Field f : owner.getClass().getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                return f;
            }
        }
        return null;
    }

    private static Intent result(Activity activity) {
        // It waits for the screen to finish, then requires RESULT_OK before returning the result
        // intent.
        waitFor("result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void aFoundPlaceIsReturnedWithItsCityAndOfferedAgainFromHistory() throws Exception {
        AddrChooseActivity first = addrChoose("济南");
        type(first, "泉城");
        // AMap finds two places, and the test then clicks the second row.
        amapFinds("泉城", "济南", poi("泉城广场", "泺源大街", 36.661, 117.021), poi("泉城路", "历下区", 36.667, 117.03));
        RecyclerView found = first.findViewById(R.id.searchRecycler);
        assertEquals(View.VISIBLE, found.getVisibility());
        clickRow(found, 1, R.id.parentLayout);
        Intent picked = result(first);
        assertEquals("泉城路", picked.getStringExtra("title"));
        assertEquals("历下区", picked.getStringExtra("snippet"));
        // The city id "3" and city name come from the screen, because the POI carries neither.
        assertEquals("3", picked.getStringExtra("cityid"));
        assertEquals("济南", picked.getStringExtra("cityName"));
        // The latitude is returned as the string form of the POI's double.
        assertEquals("36.667", picked.getStringExtra("lat"));
        assertEquals(0, picked.getIntExtra("resultType", -1));

        // A fresh screen lists the pick as its single history entry, and tapping that entry
        // returns the same place.
        AddrChooseActivity next = addrChoose("济南");
        RecyclerView history = next.findViewById(R.id.historyRecycler);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());
        clickRow(history, 0, R.id.parentLayout);
        assertEquals("泉城路", result(next).getStringExtra("title"));
    }

    @Test
    public void aSearchAmapCannotAnswerIsTold() throws Exception {
        AddrChooseActivity activity = addrChoose("济南");
        type(activity, "泉城");
        // No amapFinds runs here, so AMap's own failed lookup reaches the screen. The screen
        // toasts, shows the no-data layout and stays open.
        waitFor("AMap's own failed lookup", () -> "检索不到相关的位置信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodataLayout).getVisibility());
    }

    @Test
    public void anotherCityScopesTheSearch() throws Exception {
        AddrChooseActivity activity = addrChoose("济南");
        pickCity(activity, "青岛市");
        // The picked city replaces the one given in the intent, and the next search is scoped to
        // it.
        assertEquals("青岛市", text(activity, R.id.addrBtn));

        type(activity, "栈桥");
        amapFinds("栈桥", "青岛市", poi("栈桥", "太平路12号", 36.06, 120.32));
        clickRow(activity.findViewById(R.id.searchRecycler), 0, R.id.parentLayout);
        // The returned cityName is 青岛, while the button and the search query use 青岛市.
        assertEquals("青岛", result(activity).getStringExtra("cityName"));
    }

    @Test
    public void anUnsetHomeIsSavedThroughCommonAddrAndThenReturnedByItsShortcut() throws Exception {
        AddrChooseActivity choose = addrChoose("济南");
        // An unset home shows a prompt, and tapping it opens CommonAddrActivity for a result.
        assertEquals("设置家的地址", text(choose, R.id.homeText));
        click(choose.findViewById(R.id.homeLayout));
        ShadowActivity.IntentForResult asked = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(CommonAddrActivity.class.getName(), asked.intent.getComponent().getClassName());

        CommonAddrActivity common = Robolectric.buildActivity(CommonAddrActivity.class, asked.intent).setup().get();
        type(common, "舜耕");
        amapFinds("舜耕", "济南", poi("舜耕小区", "舜耕路10号", 36.64, 117.02));
        clickRow(common.findViewById(R.id.searchRecycler), 0, R.id.parentLayout);
        // The saved address is handed back to the choose screen, which then returns it as its own
        // result.
        shadowOf(choose).receiveResult(asked.intent, Activity.RESULT_OK, result(common));
        assertEquals("舜耕小区", result(choose).getStringExtra("title"));

        AddrChooseActivity next = addrChoose("济南");
        // On a new screen the home shows the saved title, while the company is still unset.
        assertEquals("舜耕小区", text(next, R.id.homeText));
        assertEquals("设置公司的地址", text(next, R.id.companyText));
        click(next.findViewById(R.id.homeLayout));
        // With home set, tapping its shortcut returns at once, without a search.
        Intent home = result(next);
        assertEquals("舜耕路10号", home.getStringExtra("snippet"));
        assertEquals("3", home.getStringExtra("cityid"));
    }

    @Test
    public void aNamedAddressIsSavedOnlyWithAName() throws Exception {
        // With no type extra, the screen asks for a name before it saves.
        CommonAddrActivity common = commonAddr("北京");
        type(common, "国贸");
        amapFinds("国贸", "北京", poi("国贸大厦", "建国门外大街1号", 39.909, 116.46));
        RecyclerView found = common.findViewById(R.id.searchRecycler);

        clickRow(found, 0, R.id.parentLayout);
        // A ProgressDialog may show first, so the test waits until the latest dialog is the name
        // dialog.
        waitFor("name dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog unnamed = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty name shows a toast, saves nothing and leaves the screen open.
        unnamed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("请给地址设置标签后再试"));
        assertTrue(SelritoRoutes.sites("").isEmpty());
        assertFalse(common.isFinishing());

        clickRow(found, 0, R.id.parentLayout);
        // The second tap must show a new dialog. Finding the first one again would not count.
        waitFor("name dialog again", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != unnamed);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.et_list_library_note)).setText("健身房");
        // The name is typed into the dialog's note field before confirming.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("国贸大厦", result(common).getStringExtra("title"));

        // The history shows the named address under its name, not under the POI's title.
        RecyclerView history = addrChoose("北京").findViewById(R.id.historyRecycler);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.getVisibility());
        // Measuring and laying out the list makes the RecyclerView bind a holder for position 0.
        // Without this, findViewHolderForAdapterPosition returns null.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 1920);
        TextView name = history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle);
        assertEquals("健身房", name.getText().toString());
    }

    @Test
    public void backOnTheNameDialogLeavesTheScreenFree() throws Exception {
        CommonAddrActivity common = commonAddr("北京");
        type(common, "国贸");
        amapFinds("国贸", "北京", poi("国贸大厦", "建国门外大街1号", 39.909, 116.46));
        clickRow(common.findViewById(R.id.searchRecycler), 0, R.id.parentLayout);
        waitFor("name dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // After back on the name dialog, every dialog shown so far, including any progress dialog,
        // must no longer be showing.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown + " still blocks the screen", shown.isShowing());
        }
    }

    @Test
    public void theCityStaysAsGivenAfterAFailedFixAndAsPickedAfterAGoodOne() throws Exception {
        CommonAddrActivity common = commonAddr("北京");
        // no location permission: AMap's fix has error 12 and the coordinates 0,0, where AMap finds no city
        AMapLocation failed = new AMapLocation("lbs");
        // A failed fix is given with an empty city. The following search must still use 北京, the
        // city from the intent.
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        fix(common, failed, "");
        type(common, "国贸");
        // With no POIs passed, this call only checks the query's keyword and city.
        amapFinds("国贸", "北京");

        pickCity(common, "青岛市");
        AMapLocation jinan = new AMapLocation("gps");
        jinan.setLatitude(36.66);
        jinan.setLongitude(117.13);
        fix(common, jinan, "济南市");
        // A good fix in 济南 arriving after a manual pick leaves the picked city in place.
        assertEquals("青岛市", text(common, R.id.addrBtn));
        type(common, "栈桥");
        amapFinds("栈桥", "青岛市");
    }
}
