/*
 * Robolectric tests of AuditActivity, the form behind each car-hailing scene: overtime, commute
 * and audit applications. Helpers open the form with the extras the scene list passes and drive
 * each picker screen, building it from the started intent and handing its result back. Another
 * helper stands in for AddrChooseActivity's answer. Assertions check the extras of the
 * ConfirmOrderActivity intent that the submit button starts. The last test runs a whole flow
 * across two users logged in through CoreTesting. The Cordova list pages and SelritoRoutes hold
 * the stored application.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.carHailingTab;
import static selrito.module.act.SelritoTestSupport.click;
import static selrito.module.act.SelritoTestSupport.clickRow;
import static selrito.module.act.SelritoTestSupport.nextScreen;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.userCenter.CordovaPage;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import selrito.module.fragment.Main_SelriToFragment;
import selrito.module.model.SceneTypesModel;
import standin.SelritoRoutes;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The extras Main_SelriToFragment passes for the scene picked in its list (req 1). */
    private static AuditActivity open(String type, int id, String name) {
        // The scene's id later comes back as the sceneId extra; for example, 11 becomes "11".
        SceneTypesModel.DataBean scene = new SceneTypesModel.DataBean();
        scene.setId(id);
        scene.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditActivity.class)
                .putExtra("type", type).putExtra("req", 1).putExtra("itemModel", scene);
        return Robolectric.buildActivity(AuditActivity.class, intent).setup().get();
    }

    /** Taps the field, runs the picker it opens from its start, taps the row and hands its answer back. */
    private static void pick(AuditActivity activity, int field, int listId, int row) throws Exception {
        click(activity.findViewById(field));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // The picker's class is taken from the started intent, so one helper covers the
        // work-address, reason and auditor pickers.
        Class<? extends Activity> type = Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(type, asked).setup().get();
        RecyclerView list = picker.findViewById(listId);
        // Rows load asynchronously, so the test waits until the list holds more rows than the
        // index it will click.
        waitFor("rows", () -> list.getAdapter().getItemCount() > row);
        clickRow(list, row, 0);
        // The test waits until the picker has set its result intent before handing that intent
        // back.
        waitFor("answer", () -> shadowOf(picker).getResultIntent() != null);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** AddrChooseActivity's answer for a place the user searched (its POI search needs AMap's servers). */
    private static void searchedPlace(AuditActivity activity, int field) {
        click(activity.findViewById(field));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddrChooseActivity.class.getName(), asked.getComponent().getClassName());
        // These extras mirror AddrChooseActivity's answer: coordinates as strings and resultType
        // 0.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("title", "济南西站").putExtra("snippet", "齐鲁大道6号")
                .putExtra("cityid", "3").putExtra("cityName", "济南").putExtra("lat", "36.6710").putExtra("lng", "116.8900").putExtra("resultType", 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent submit(AuditActivity activity, int button) {
        click(activity.findViewById(button));
        // When the form is incomplete, the tests check the toast instead of the returned intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** ConfirmOrderActivity is started with the extras, given as key, value, key, value … */
    private static void assertCallsTheCar(Intent order, String... extras) {
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // Extras are read in key–value pairs, so an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            // The key serves as the assertion message, so a failure names the extra.
            assertEquals(extras[i], extras[i + 1], order.getStringExtra(extras[i]));
        }
    }

    @Test
    public void overtimeSwapsDirectionAndCallsTheCarWithTheForm() throws Exception {
        AuditActivity activity = open("overtime", 11, "加班用车");
        submit(activity, R.id.overtime_btn);
        // On an empty form, the first check is the start address.
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.overTime_startAddr, R.id.workAddrRecycler, 0);
        searchedPlace(activity, R.id.overTime_endAddr);
        pick(activity, R.id.overtime_ReasonLayout, R.id.reasonRecycler, 0);
        // going home: the work place becomes the destination
        click(activity.findViewById(R.id.mode_Btn02));
        // Going home swaps the ends: the searched place becomes the start and the work site the
        // destination.
        assertEquals("济南西站", text(activity, R.id.overTime_startAddr));
        assertEquals("总部大楼", text(activity, R.id.overTime_endAddr));

        // The start's longitude comes from the searched place, while the destination's city id and
        // latitude come from the work site.
        assertCallsTheCar(submit(activity, R.id.overtime_btn), "useMode", "overtimeOff", "sceneId", "11", "applyReason", "公务出行",
                "startaddr_startName", "济南西站", "startaddr_flng", "116.8900",
                "endaddr_endName", "总部大楼", "endaddr_wycCityId", "3", "endaddr_tlat", "36.6512");
    }

    @Test
    public void commuteTakesBothEndsFromTheCompanySites() throws Exception {
        AuditActivity activity = open("commute", 12, "通勤班车");
        // Both ends come from the company sites, rows 0 and 2. Without a reason, submit stops with
        // a toast.
        pick(activity, R.id.office_startAddr, R.id.workAddrRecycler, 0);
        pick(activity, R.id.office_endAddr, R.id.workAddrRecycler, 2);
        submit(activity, R.id.office_btn);
        assertEquals("请选择申请理由", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.office_ReasonLayout, R.id.reasonRecycler, 1);
        // The commute order is marked as an enterprise order.
        assertCallsTheCar(submit(activity, R.id.office_btn), "useMode", "commuteCompany", "isEnterprise", "1", "applyReason", "会议",
                "startaddr_startName", "总部大楼", "endaddr_endName", "一号园区", "endaddr_addrDesc", "工业南路3号");
    }

    /**
     * From a log-in: the tab's 审批用车 application is listed in 用车申请, its auditor agrees in 审批,
     * and the applicant calls the car on it from the list.
     */
    @Test
    public void auditApplicationIsApprovedAndCallsTheCar() throws Exception {
        String[] people = CoreTesting.applicantAndAuditor();
        String applicant = people[0], auditor = people[1];
        Main_SelriToFragment tab = carHailingTab(CoreTesting.startAndLogIn(applicant, "pass12345"));
        RecyclerView scenes = tab.getView().findViewById(R.id.userTypeRecycler);
        // The tab lists three scenes, and the third one opens the audit form.
        waitFor("scenes", () -> scenes.getAdapter().getItemCount() == 3);
        clickRow(scenes, 2, 0);
        click(tab.getView().findViewById(R.id.rental_car));
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class, nextScreen()).setup().get();
        // The rental_car button leads to AuditActivity with type audit.
        assertEquals("audit", activity.getIntent().getStringExtra("type"));
        // AMap's reverse geocode of the map centre names the start
        RegeocodeAddress centre = new RegeocodeAddress();
        centre.setCity("济南市");
        centre.setPois(Collections.singletonList(new PoiItem("B1", new LatLonPoint(36.6512, 117.1201), "泉城广场", "泺源大街")));
        // The test calls the screen's geocode callback directly, and the start takes the first
        // POI's title.
        activity.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(new LatLonPoint(36.6512, 117.1201), 2000f, GeocodeSearch.AMAP), centre), 1000);
        assertEquals("泉城广场", text(activity, R.id.audit_beginAddr));
        searchedPlace(activity, R.id.audit_destinctAddr);

        click(activity.findViewById(R.id.audit_time));
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("showStartDialog");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.getView().findViewById(R.id.datePicker)).updateDate(
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Tomorrow's date is picked in the dialog found by its tag. The shown time starts with
        // that date in %tF form followed by a space.
        click(dialog.getView().findViewById(R.id.finishBtn));
        String useTime = text(activity, R.id.audit_time);
        assertTrue(useTime, useTime.startsWith(String.format("%tF ", tomorrow)));

        // Reason row 2 needs a note before submit succeeds.
        pick(activity, R.id.audit_ReasonLayout, R.id.reasonRecycler, 2);
        submit(activity, R.id.audit_btn);
        assertEquals("请选择审核人", ShadowToast.getTextOfLatestToast());
        // the auditors of the customer's department; 接待 needs a note
        pick(activity, R.id.audit_admin, R.id.auditerRecycler, 0);
        submit(activity, R.id.audit_btn);
        assertEquals("请填写用车说明", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.audit_edit)).setText("送客户");
        // The stored applyReason is the reason followed by the note.
        click(activity.findViewById(R.id.audit_btn));
        waitFor("the list page", activity::isFinishing);
        // Submitting finishes the form and opens the list page, where the application waits for
        // approval.
        CordovaPage mine = new CordovaPage(shadowOf(activity).getNextStartedActivity());
        waitFor("the application", () -> mine.rows().equals(List.of("泉城广场 → 济南西站 待审批")));
        // The stored record's id comes back later as the auditId extra.
        Map<String, Object> kept = SelritoRoutes.lastApplication();
        assertEquals("接待送客户", kept.get("applyReason"));
        assertEquals(useTime, kept.get("useTime"));

        // The auditor logs in, and the inbox lists the route without a status.
        Main_SelriToFragment auditorTab = carHailingTab(CoreTesting.logIn(new Intent(app, LoginActivity.class), auditor, "pass12345"));
        click(auditorTab.getView().findViewById(R.id.auditBtn));
        CordovaPage inbox = new CordovaPage(nextScreen());
        waitFor("the auditor's inbox", () -> inbox.rows().equals(List.of("泉城广场 → 济南西站")));
        inbox.tap(0);
        // the picker's first choice, 同意
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The application leaves the inbox once it has been decided.
        picker.getChildAt(1).performClick();
        waitFor("the decided application gone", () -> inbox.rows().isEmpty());

        Main_SelriToFragment again = carHailingTab(CoreTesting.logIn(new Intent(app, LoginActivity.class), applicant, "pass12345"));
        // Back as the applicant, the list shows the application as passed.
        click(again.getView().findViewById(R.id.applyBtn));
        CordovaPage passed = new CordovaPage(nextScreen());
        waitFor("the application passed", () -> passed.rows().equals(List.of("泉城广场 → 济南西站 已通过")));
        passed.tap(0);
        // Tapping it calls the car, with auditId from the stored record and both ends from the
        // form.
        assertCallsTheCar(nextScreen(), "auditId", (String) kept.get("id"), "isEnterprise", "1", "startaddr_startName", "泉城广场",
                "startaddr_wycCityId", "3", "startaddr_flat", "36.6512", "endaddr_endName", "济南西站", "endaddr_addrDesc", "齐鲁大道6号", "endaddr_tlng", "116.8900");
    }
}
