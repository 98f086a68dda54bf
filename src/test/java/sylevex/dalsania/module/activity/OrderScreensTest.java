/*
 * Drives the order screens under Robolectric against the app's server. Each test signs in under
 * its own name and creates orders through helpers such as paidOrder and createOrder. It then opens
 * a screen with an Intent carrying the order id or list item and waits for server data to fill a
 * RecyclerView. Finally it checks rows, toasts, result intents and the next started activity.
 * Tests that book an unpaid order cancel it through TimeShareFuncLoader before they end.
 */
package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.CouponModel;
import sylevex.dalsania.module.model.OrderListModel;

/** The screens around an order: coupons, prices, evaluation, the order list and its details. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderScreensTest {

    /**
     * setClass points the caller's bare Intent at the activity type, and setup runs the activity
     * through create, start and resume so its views exist before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /**
     * Waits until the adapter exists and reports exactly rows items, then measures and lays the
     * list out in a 1000 by 2000 box; without that layout pass no row views are attached and
     * getChildAt returns null. For example, list(a, id, 2) returns once both rows can be read
     * through getChildAt(0) and getChildAt(1).
     */
    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        // The adapter is checked for null first because it may only be set once the server's reply
        // arrives.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponIsPickedAndCleared() {
        signIn("coupon-1");
        // The order id "1" goes in as an extra; the screen is expected to list two usable coupons,
        // the first priced at ¥5.0.
        TimeShareCouponActivity a = open(TimeShareCouponActivity.class, new Intent().putExtra("orderId", "1"));
        RecyclerView list = list(a, R.id.canCouponRecycler, 2);
        assertEquals("¥5.0", text(list.getChildAt(0), R.id.couponPrice));
        // Tapping the row's parent layout ends the screen with RESULT_OK and the chosen coupon as
        // a Serializable extra, id 501 here.
        tap(list.getChildAt(0).findViewById(R.id.parentLayout));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CouponModel.DataBean.ListBean picked = (CouponModel.DataBean.ListBean) shadowOf(a).getResultIntent().getSerializableExtra("coupon");
        assertEquals(Integer.valueOf(501), picked.id);

        // A second, fresh screen checks the right-hand button: it returns clearall set to 1 and no
        // coupon at all.
        TimeShareCouponActivity b = open(TimeShareCouponActivity.class, new Intent().putExtra("orderId", "1"));
        tap(b.findViewById(R.id.rightBtn));
        assertEquals(1, shadowOf(b).getResultIntent().getIntExtra("clearall", 0));
        assertNull(shadowOf(b).getResultIntent().getSerializableExtra("coupon"));
    }

    @Test
    public void priceDetailListsTimeAndMileage() {
        signIn("price-1");
        // paidOrder returns the new order's id as text; the same coordinates are reused across
        // these tests.
        String id = paidOrder("204", "21", 36.0670, 120.3830);
        PriceDetailActivity a = open(PriceDetailActivity.class, new Intent().putExtra("orderid", id));
        // Two price rows are expected, with the time charge first at 0.5元.
        RecyclerView list = list(a, R.id.priceRecycler, 2);
        assertEquals("时长费", text(list.getChildAt(0), R.id.itemTitle));
        assertEquals("0.5元", text(list.getChildAt(0), R.id.itemPrice));
    }

    @Test
    public void paidOrderIsEvaluatedOnceAndAnUnpaidOneIsRefused() {
        signIn("evaluate-1");
        String id = paidOrder("205", "21", 36.0670, 120.3830);
        EvaluateActivity a = open(EvaluateActivity.class, new Intent().putExtra("orderid", id));
        // Picks the bad rating and types a remark before submitting; the screen finishing is the
        // sign that the server has answered.
        tap(a.findViewById(R.id.tv_bad));
        ((EditText) a.findViewById(R.id.edt_text)).setText("车内不太干净");
        tap(a.findViewById(R.id.tv_evaluate));
        waitFor("the review", a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Reading the order back after the review shows status 50.
        assertEquals(50, await(new TimeShareFuncLoader(app()).getOrderDetail(id, false)).getData().getOrderstatus());

        // Evaluating the same order a second time is refused with a different toast, and that
        // screen also finishes.
        EvaluateActivity again = open(EvaluateActivity.class, new Intent().putExtra("orderid", id));
        tap(again.findViewById(R.id.tv_evaluate));
        waitFor("the refusal", again::isFinishing);
        assertEquals("订单已评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderListOpensDetailsAndControlOfTheUnfinishedOrder() {
        signIn("list-1");
        String paid = paidOrder("206", "21", 36.0670, 120.3830);
        // Booked after the paid order, so it is the newer of the two rows and comes first in the
        // list.
        String booked = createOrder("206", "21");
        OrderListActivity a = open(OrderListActivity.class, new Intent());
        RecyclerView list = list(a, R.id.xRecyclerview, 2);
        View newest = list.getChildAt(0), older = list.getChildAt(1);
        assertEquals("已预约", text(newest, R.id.tv_back_order));
        // The paid order's car-state button is hidden; only the unfinished order offers it.
        assertEquals(View.INVISIBLE, older.findViewById(R.id.tv_car_state).getVisibility());

        // The unfinished order's car-state button opens the control screen by id, while the paid
        // order's detail button hands the whole list item to the detail screen.
        tap(newest.findViewById(R.id.tv_car_state));
        assertEquals(booked, started(a, OrderControlActivity.class).getStringExtra("orderid"));
        tap(older.findViewById(R.id.tv_order_xiang));
        OrderListModel.DataBean.ListBean item = (OrderListModel.DataBean.ListBean) started(a, OrderListDetailActivity.class).getSerializableExtra("item");
        assertEquals(Integer.parseInt(paid), item.id);
        // Cancels the booked order so it is not left unfinished on the server.
        await(new TimeShareFuncLoader(app()).cancelOrder(booked));
    }

    @Test
    public void historyDetailShowsTheOrderAndOpensItsPayment() {
        signIn("history-1");
        String id = paidOrder("207", "21", 36.0670, 120.3830);
        // Page 1 with 10 per page; this account holds only the paid order, so item 0 is that
        // order.
        OrderListModel.DataBean.ListBean item = await(new TimeShareFuncLoader(app()).getOrderLists("1", "10")).data.list.get(0);
        OrderListDetailActivity a = open(OrderListDetailActivity.class, new Intent().putExtra("item", item));
        // The detail shows the order number as TS followed by the id, e.g. TS123 for id 123.
        assertEquals("TS" + id, ((TextView) a.findViewById(R.id.tvt_order_num)).getText().toString());
        assertEquals("个人账户支付", ((TextView) a.findViewById(R.id.tv_orderType)).getText().toString());
        // Tapping the payment type opens the payment detail screen by order id.
        tap(a.findViewById(R.id.tvt_pay_type));
        assertEquals(id, started(a, OrderPriceDetailActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void paymentDetailOfAPaidOrderAndOfAnUnpaidOne() {
        signIn("payment-1");
        String id = paidOrder("208", "21", 36.0670, 120.3830);
        OrderPriceDetailActivity a = open(OrderPriceDetailActivity.class, new Intent().putExtra("orderid", id));
        // The price list must fill first; then the payment list is expected to hold three rows,
        // the second at 0.5元.
        list(a, R.id.priceRecycler, 2);
        RecyclerView pay = list(a, R.id.payRecycler, 3);
        assertEquals("0.5元", text(pay.getChildAt(1), R.id.itemPrice));

        String booked = createOrder("208", "21");
        OrderPriceDetailActivity b = open(OrderPriceDetailActivity.class, new Intent().putExtra("orderid", booked));
        // For an order not yet paid, the screen hides the payment list instead of filling it.
        waitFor("the refusal", () -> b.findViewById(R.id.payRecycler).getVisibility() == View.INVISIBLE);
        await(new TimeShareFuncLoader(app()).cancelOrder(booked));
    }
}
