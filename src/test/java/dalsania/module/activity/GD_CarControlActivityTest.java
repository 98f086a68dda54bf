/*
 * Covers the car control screen opened on a freshly rented order with status 01 and key 101, the
 * extras the booking screen passes. open waits until the station name has loaded. press clicks a
 * control and waits for the exact toast it should raise. Cases that leave the order open end with
 * a control call on it, and the region case also builds the region screen from the intent this
 * screen starts.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import dalsania.module.GdTestSupport;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_CarControlActivityTest {

    private GD_CarControlActivity open(String orderNo) {
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("orderStatus", "01").putExtra("key", 101);
        GD_CarControlActivity activity = Robolectric.buildActivity(GD_CarControlActivity.class, intent).setup().get();
        // The station name arrives from an order query, so it is awaited before any control is
        // pressed.
        await(() -> ((TextView) activity.findViewById(R.id.tv_wangdian)).getText().toString().equals("西单办公区"));
        return activity;
    }

    private void press(GD_CarControlActivity activity, int id, String answer) {
        activity.findViewById(id).performClick();
        // Only the latest toast is compared, so two presses in a row that raise the same text
        // could not be told apart.
        await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hornUnlockLockThenReturnGoesToPayment() throws Exception {
        GD_CarControlActivity activity = open(GdTestSupport.rent("cc1"));
        assertEquals("取消订单", ((TextView) activity.findViewById(R.id.rightBtn)).getText().toString());
        press(activity, R.id.car_whistle, "鸣笛成功");
        press(activity, R.id.car_unlock, "开锁成功");
        // Once the car is unlocked, the cancel button in the header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rightBtn).getVisibility());
        press(activity, R.id.car_lock_door, "锁门成功");
        press(activity, R.id.tvt_rent_car, "还车成功");
        // Returning the car finishes the screen and starts payment with an order number that
        // begins with GD.
        assertTrue(activity.isFinishing());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(GD_PayMentActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("orderNo").startsWith("GD"));
    }

    @Test
    public void headerButtonCancelsTheBooking() throws Exception {
        String orderNo = GdTestSupport.rent("cc2");
        GD_CarControlActivity activity = open(orderNo);
        activity.findViewById(R.id.rightBtn).performClick();
        // Confirming the cancel dialog finishes the screen; the order detail then reads
        // orderStatus 05.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_yes).performClick();
        await(activity::isFinishing);
        assertTrue(GdTestSupport.call(BaseApplication.Companion.getGd_SelritoFunloader().queryOrderDetail(orderNo, "", "cc2")).contains("\"orderStatus\":\"05\""));
    }

    @Test
    public void returningBeforeUnlockingIsRefusedAndStays() throws Exception {
        String orderNo = GdTestSupport.rent("cc3");
        GD_CarControlActivity activity = open(orderNo);
        // Without unlocking first, the return is refused with the server's message and the screen
        // stays open; the order is then ended with code 07.
        press(activity, R.id.tvt_rent_car, "车辆未在使用中，不能还车");
        assertFalse(activity.isFinishing());
        GdTestSupport.control(orderNo, "07");
    }

    @Test
    public void statusIsPolledEveryMinute() throws Exception {
        String orderNo = GdTestSupport.rent("cc4");
        GD_CarControlActivity activity = open(orderNo);
        TextView taken = activity.findViewById(R.id.tv_quche);
        assertEquals("", taken.getText().toString());
        GdTestSupport.control(orderNo, "02");
        // Advancing the main looper by sixty seconds fires the periodic status query; tv_quche is
        // empty at first and fills once code 02 has been applied.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(() -> taken.getText().length() > 0);
        // Moves the order on with code 04 before the test ends.
        GdTestSupport.control(orderNo, "04");
    }

    @Test
    public void returnRegionShowsTheOperatorsAreas() throws Exception {
        String orderNo = GdTestSupport.rent("cc5");
        GD_CarControlActivity activity = open(orderNo);
        activity.findViewById(R.id.car_region).performClick();
        Intent region = shadowOf(activity).getNextStartedActivity();
        // The station's org number 1010 is handed on to the region screen as prOrgNo.
        assertEquals("1010", region.getStringExtra("prOrgNo"));
        GD_RentCarRegionActivity regions = Robolectric.buildActivity(GD_RentCarRegionActivity.class, region).setup().get();
        Object map = regions.getSupportFragmentManager().findFragmentById(R.id.return_car_map);
        // The map fragment's private list baceCarRegionInfos is read by reflection; it stays null
        // until the region reply arrives, and then it must hold two areas.
        java.lang.reflect.Field drawn = map.getClass().getDeclaredField("baceCarRegionInfos");
        drawn.setAccessible(true);
        await(() -> {
            try {
                return drawn.get(map) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(2, ((java.util.List<?>) drawn.get(map)).size());
        GdTestSupport.signIn("cc5");
        GdTestSupport.control(orderNo, "07");
    }
}
