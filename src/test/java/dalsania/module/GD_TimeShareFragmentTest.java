/*
 * Tests the time-share tab inside the main activity. `openTab` signs a user in, sets their
 * "templateorder" permission, builds the main activity, and taps the menu row that opens the tab.
 * `nextStarted` then polls the activity's started intents, skipping those without a component. The
 * tests book from a map marker, apply and refuse an official-car request across two log-ins,
 * follow the order banner, and check the permission refusal. Orders and applications are created
 * through `GdTestSupport`'s loader calls.
 */
package dalsania.module;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.index.MainActivity;
import com.evtevia.evs.dalrinex.userCenter.CordovaPage;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import dalsania.module.activity.CarreservationActivity;
import dalsania.module.activity.GD_CarControlActivity;
import dalsania.module.activity.GD_NotOrderActivity;
import dalsania.module.activity.GD_ReasonCarActivity;
import dalsania.module.map.GD_MapBaseFg;
import standin.SelritoRoutes;

/** The GD_ time-share tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_TimeShareFragmentTest {

    /**
     * Set by each `openTab` call and read by `fragment` and `nextStarted`, so those helpers always
     * refer to the latest main activity.
     */
    private MainActivity main;

    /** The user (allowed to order unless told otherwise) opens 分时租赁 in MainActivity. */
    private GD_TimeShareFragment openTab(String loginId, int templateorder) {
        GdTestSupport.signIn(loginId);
        // A value of 1 lets the user order; the refusal test passes 0.
        new ISPUtil(BaseApplication.Companion.getInstance(), "account").putIntValue("templateorder", templateorder);
        return openTab();
    }

    /** The signed-in user opens 分时租赁 in MainActivity. */
    private GD_TimeShareFragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu list is laid out first so its rows exist; the second row (index 1) is the one
        // tapped.
        GdTestSupport.laidOut((RecyclerView) main.findViewById(R.id.menuRecycler)).getChildAt(1).findViewById(R.id.parentLayout).performClick();
        await(() -> fragment() != null && fragment().getView() != null);
        return fragment();
    }

    /** The next activity the home screen starts that has a component (its permission request has none). */
    private Intent nextStarted() {
        return nextStarted(() -> { });
    }

    /** The same, doing step (a tap the screen may need again) until it comes. */
    private Intent nextStarted(Runnable step) {
        Intent[] found = new Intent[1];
        await(() -> {
            step.run();
            // Drains every started intent on each poll. An intent without a component, such as a
            // permission request, is skipped, and the first one with a component is kept.
            for (Intent i; found[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user's tab, once its order banner shows what is awaited; a tap on it opens the open orders' page. */
    private Intent tapBanner(String loginId, Predicate<String> shows) {
        // The banner text arrives after the tab loads its orders, so it is awaited before the tap.
        TextView banner = openTab(loginId, 1).getView().findViewById(R.id.tv_rent_success);
        await(() -> shows.test(banner.getText().toString()));
        banner.performClick();
        return nextStarted();
    }

    /**
     * Returns the first time-share fragment in the manager, or null while it is not yet attached.
     */
    private GD_TimeShareFragment fragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GD_TimeShareFragment) {
                return (GD_TimeShareFragment) f;
            }
        }
        return null;
    }

    @Test
    public void stationOnTheMapOpensBookingInPersonalMode() {
        GD_TimeShareFragment tab = openTab("ts1", 1);
        // The personal mode is chosen before stations are shown, which the booking's "isGroup" of
        // "02" reflects.
        tab.getView().findViewById(R.id.tv_personal).performClick();
        tab.getView().findViewById(R.id.ll_wangdian).performClick();
        GD_MapBaseFg map = (GD_MapBaseFg) tab.getChildFragmentManager().findFragmentById(R.id.timeshareframe);
        TextureMapView mapView = tab.getView().findViewById(R.id.map_view);
        // the nearest station of the city comes first (zIndex 20000); AMap hands the tapped marker on
        com.amap.api.maps.model.Marker tapped = mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(39.913, 116.374)).zIndex(20000));
        // The marker tap is repeated on each poll until a booking intent appears.
        Intent booking = nextStarted(() -> map.onMarkerClick(tapped));
        assertEquals(CarreservationActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("02", booking.getStringExtra("isGroup"));
        assertEquals("1", booking.getStringExtra("canReturnDiffPark"));
    }

    /**
     * From a log-in: the 公务用车 form's application is listed in 用车申请 by its time and reason; its
     * auditor refuses it in 审批, and 用车申请 and getAppList show it refused.
     */
    @Test
    public void officialApplicationIsListedAndRefusedByItsAuditor() throws Exception {
        String[] people = CoreTesting.applicantAndAuditor();
        String applicant = people[0], auditor = people[1];
        CoreTesting.startAndLogIn(applicant, "pass12345");
        View view = openTab().getView();
        view.findViewById(R.id.tv_official_car).performClick();
        view.findViewById(R.id.ll_rent_car_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the time picker's default value; the time field must then be non-empty.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(((TextView) view.findViewById(R.id.rent_car_time)).getText().length() > 0);

        view.findViewById(R.id.rl_car_reason).performClick();
        Intent reason = nextStarted();
        assertEquals(GD_ReasonCarActivity.class.getName(), reason.getComponent().getClassName());
        // The reason page's result is delivered by hand with "年终会议" under "zindex".
        shadowOf(main).receiveResult(reason, Activity.RESULT_OK, new Intent().putExtra("zindex", "年终会议"));
        view.findViewById(R.id.ll_auditors).performClick();
        // the department's one auditor, picked in the list the app opens
        Intent asked = nextStarted();
        // The auditor list is built from the intent the tab sent, so it gets the same extras.
        GD_ReasonCarActivity auditors = Robolectric.buildActivity(GD_ReasonCarActivity.class, asked).setup().get();
        RecyclerView rows = auditors.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        GdTestSupport.laidOut(rows).getChildAt(0).findViewById(R.id.reason_button).performClick();
        auditors.findViewById(R.id.btn_aboutfeed_cnf).performClick();
        // The picker's result intent is passed back with result code 2.
        shadowOf(main).receiveResult(asked, 2, shadowOf(auditors).getResultIntent());

        view.findViewById(R.id.bt_apply_car).performClick();
        CordovaPage mine = new CordovaPage(nextStarted());
        // The expected row is the server's recorded use time followed by the reason.
        String applied = SelritoRoutes.lastApplication().get("useTime") + " 年终会议";
        await(() -> mine.rows().equals(List.of(applied + " 待审批")));

        CoreTesting.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), auditor, "pass12345");
        openTab().getView().findViewById(R.id.tv_approval).performClick();
        CordovaPage inbox = new CordovaPage(nextStarted());
        await(() -> inbox.rows().equals(List.of(applied)));
        inbox.tap(0);
        ViewGroup choice = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) choice.getChildAt(0)).setValue(1);
        choice.getChildAt(1).performClick();
        await(() -> inbox.rows().isEmpty());

        CoreTesting.logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), applicant, "pass12345");
        openTab().getView().findViewById(R.id.tv_apply).performClick();
        CordovaPage refused = new CordovaPage(nextStarted());
        await(() -> refused.rows().equals(List.of(applied + " 已驳回")));
        // The application list must also report the refused status for this reason.
        String appList = GdTestSupport.call(BaseApplication.Companion.getEv_SelritoFunloader().getAppList("10", "1", "0"));
        assertTrue(appList, appList.contains("\"applyReason\":\"年终会议\",\"status\":200"));
    }

    @Test
    public void bannerShowsTheOpenOrderAndLeadsToItsControls() throws Exception {
        String orderNo = GdTestSupport.rent("ts3");
        // The banner must end with "待取车" before it is tapped.
        Intent control = tapBanner("ts3", text -> text.endsWith("待取车"));
        assertEquals(GD_CarControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(orderNo, control.getStringExtra("orderNo"));
        // Sends command 07 for the order just made.
        GdTestSupport.control(orderNo, "07");
    }

    @Test
    public void companyOrderBesideAPrivateOneLeadsToTheOpenOrdersList() throws Exception {
        GdTestSupport.approvedApplication("ts5", "公务出行");
        String company = GdTestSupport.rent("ts5", "01");
        String own = GdTestSupport.rent("ts5");
        // With one enterprise and one private order, the banner must read exactly "您有2个未完成订单" and
        // lead to the open-orders list.
        Intent open = tapBanner("ts5", "您有2个未完成订单"::equals);
        assertEquals(GD_NotOrderActivity.class.getName(), open.getComponent().getClassName());
        GD_NotOrderActivity orders = Robolectric.buildActivity(GD_NotOrderActivity.class, open).setup().get();
        RecyclerView list = orders.findViewById(R.id.xrecyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        GdTestSupport.laidOut(list);
        // Both rows show the waiting-for-pickup state.
        assertEquals("待取车", ((TextView) list.getChildAt(0).findViewById(R.id.order_state)).getText().toString());
        assertEquals("待取车", ((TextView) list.getChildAt(1).findViewById(R.id.order_state)).getText().toString());
        GdTestSupport.control(company, "07");
        GdTestSupport.control(own, "07");
    }

    @Test
    public void userWithoutTheRightIsTurnedAway() {
        // A "templateorder" of 0 means the station button only shows the no-permission toast.
        GD_TimeShareFragment tab = openTab("ts4", 0);
        tab.getView().findViewById(R.id.ll_wangdian).performClick();
        assertEquals("用户当前尚无该权限", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first Button whose text equals `text`. Other `TextView`s are
     * ignored, and it returns null if none is found.
     */
    private static View find(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
