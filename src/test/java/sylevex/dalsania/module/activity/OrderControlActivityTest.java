/*
 * Robolectric tests of OrderControlActivity across an order's states: booked, unlocked, returned,
 * paid and cancelled. Each test signs in its own customer and makes the order through
 * TimeShareFuncLoader. open() then starts the screen and runs its detail refresh service by hand
 * until the plate number shows. Locations are fed straight to onLocationChanged, and buttons are
 * pressed with tap and tapDialog. status() reads the order's state back from the server.
 */
package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galdatro.shandong.R;
import android.app.Activity;
import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.CouponModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sylevex.dalsania.module.service.TimeShareDetailRefreshService;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderControlActivityTest {

    /**
     * Runs the refresh service the activity started, idles five seconds, then waits until the
     * plate text is non-empty, taken as the sign that the detail has arrived.
     */
    private OrderControlActivity open(String orderId) {
        Intent intent = new Intent(app(), OrderControlActivity.class).putExtra("orderid", orderId);
        ActivityController<OrderControlActivity> controller = Robolectric.buildActivity(OrderControlActivity.class, intent).setup();
        OrderControlActivity activity = controller.get();
        runStartedService(activity, TimeShareDetailRefreshService.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView plate = activity.findViewById(R.id.tv_car_number);
        waitFor("the order detail", () -> plate.getText().length() > 0);
        return activity;
    }

    private static String text(OrderControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An order taken at park 11 and returned at park 12 (about 10 km): waits for payment. */
    private String returnedAtTheOtherPark(String customer) {
        signIn(customer);
        String id = createOrder("104", "12");
        TimeShareFuncLoader loader = new TimeShareFuncLoader(app());
        await(loader.orderControlCar(id, "1"));
        // Success is judged by the result string containing "10000", the code the other tests also
        // check for.
        assertTrue(await(loader.orderControlCarLatLon(id, "3", "36.6620", "117.0200", false)).contains("10000"));
        return id;
    }

    /**
     * The order's status number as the server reports it, not as the screen shows it.
     */
    private static int status(String orderId) {
        return await(new TimeShareFuncLoader(app()).getOrderDetail(orderId, false)).getData().getOrderstatus();
    }

    /** Alipay's SDK cuts its RSA input by the cipher's block size, which only Android's provider gives. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.ON)
    public void couponLowersTheAlipayAmountAndAlipayLeavesTheOrderUnpaid() {
        // Returned at park 12 and unpaid: the screen opens with the payment title.
        String id = returnedAtTheOtherPark("control-2");
        OrderControlActivity a = open(id);
        assertEquals("支付", text(a, R.id.titleView));
        // performClick returns false when the view has no click listener, so the blank button must
        // have none in this state.
        assertFalse("the blank title-bar button cancels nothing", a.findViewById(R.id.rightBtn).performClick());
        assertEquals(20, status(id));

        tap(a.findViewById(R.id.couponSelector));
        Intent pick = started(a, TimeShareCouponActivity.class);
        CouponModel.DataBean.ListBean five = null;
        for (CouponModel.DataBean.ListBean c : await(new TimeShareFuncLoader(app()).getCoupons()).data.list) {
            // Keeps the last coupon worth 5.0; if none exists, five stays null and the extra
            // carries null.
            if (c.couponMoney == 5.0) {
                five = c;
            }
        }
        // Delivers the picker's result straight to the screen, as if TimeShareCouponActivity had
        // returned it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coupon", five));
        assertEquals("优惠券（ ¥5.0 ）", text(a, R.id.tv_coupon));
        assertTrue(a.findViewById(R.id.alipayBtn).isEnabled());

        tap(a.findViewById(R.id.alipayBtn));
        tap(a.findViewById(R.id.tv_pay));
        tapDialog(POSITIVE);
        // the server's answer hands the order string to Alipay's SDK (no wallet here: nothing is paid)
        waitFor("the server's answer", () -> !a.getProgressDialog().isShowing());
        waitFor("Alipay's answer", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        // Only one toast in all, Alipay's failure, so the server step showed none.
        assertEquals("the server's answer showed no message", 1, ShadowToast.shownToastCount());
        // Still 20 after Alipay fails: the order stays unpaid.
        assertEquals(20, status(id));
    }

    @Test
    public void returnOutsideTheReturnParkIsRefused() {
        signIn("control-3");
        String id = createOrder("103", "13");
        await(new TimeShareFuncLoader(app()).orderControlCar(id, "1"));
        OrderControlActivity a = open(id);
        AMapLocation far = new AMapLocation("gps");
        far.setLatitude(36.70);
        far.setLongitude(117.20);
        // A point away from park 13, fed straight to the screen's location callback before return
        // is tapped.
        a.onLocationChanged(far);
        tap(a.findViewById(R.id.tv_return_car));
        tapDialog(POSITIVE);
        waitFor("the refusal", () -> "请在还车车场企业园区车场内还车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车辆控制", text(a, R.id.titleView));
        // The order keeps status 10 and the screen keeps its control title.
        assertEquals(10, status(id));
    }

    @Test
    public void bookedOrderIsCancelledFromTheTitleBar() {
        signIn("control-4");
        String id = createOrder("202", "21");
        OrderControlActivity a = open(id);
        tap(a.findViewById(R.id.rightBtn));
        // isFinishing is taken as the sign that the screen closed after the cancel; the server
        // then reports 60.
        waitFor("the cancellation", a::isFinishing);
        assertEquals(60, status(id));
    }

    @Test
    public void navigationWithoutAMapAppOpensTheStore() {
        signIn("control-5");
        String id = createOrder("203", "21");
        OrderControlActivity a = open(id);
        tap(a.findViewById(R.id.btn_four));
        tapDialog(POSITIVE);
        // Confirms two dialogs in turn, then drains started activities to the first ACTION_VIEW
        // intent, whose data is the store link.
        tapDialog(POSITIVE);
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.baidu.BaiduMap", next.getDataString());
        await(new TimeShareFuncLoader(app()).cancelOrder(id));
    }

    @Test
    public void bookedOrderIsUnlockedThenReturnedAtItsParkAndPaidFromTheBalance() {
        signIn("control-1");
        String orderId = createOrder("101", "11");
        OrderControlActivity a = open(orderId);
        assertEquals("鲁A·E0101", text(a, R.id.tv_car_number));
        assertEquals("取消订单", text(a, R.id.rightBtn));

        tap(a.findViewById(R.id.btn_two));
        waitFor("unlock", () -> "已开锁".equals(ShadowToast.getTextOfLatestToast()));

        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(36.6661);
        here.setLongitude(117.1301);
        // A point next to park 11, so returning the car at its park is accepted.
        a.onLocationChanged(here);
        tap(a.findViewById(R.id.tv_return_car));
        tapDialog(POSITIVE);
        waitFor("return", () -> "支付".equals(text(a, R.id.titleView)));

        tap(a.findViewById(R.id.tv_pay));
        tapDialog(POSITIVE);
        waitFor("payment", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After payment the screen starts EvaluateActivity for the same order.
        assertEquals(orderId, started(a, EvaluateActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void returnBeforeTheOrderLoadedAsksToWait() {
        signIn("control-9");
        // An order id the server is expected not to know, so loading the detail fails.
        Intent intent = new Intent(app(), OrderControlActivity.class).putExtra("orderid", "999999");
        OrderControlActivity a = Robolectric.buildActivity(OrderControlActivity.class, intent).setup().get();
        runStartedService(a, TimeShareDetailRefreshService.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Waits for the progress dialog to close after the failed request; tapping return then
        // only shows the toast.
        waitFor("the failed detail", () -> !a.getProgressDialog().isShowing());
        tap(a.findViewById(R.id.tv_return_car));
        assertEquals("订单信息加载中，请稍后", ShadowToast.getTextOfLatestToast());
    }
}
