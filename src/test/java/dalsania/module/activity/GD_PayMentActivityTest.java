/*
 * Covers paying for a returned car's order. open tops up the user's account by 100, rents, applies
 * control codes 02 and 04, and waits for ￥10.00 to show. It hands the order number out through a
 * one-element array. payAndConfirm presses pay, checks the confirmation question for the selected
 * method and confirms it, and order reads the order back. The cases compare status, balance,
 * money, score and evaluation after paying by balance, with a coupon, through the two payment
 * apps, and from the enterprise account.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static dalsania.module.GdTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.tap;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.galdatro.shandong.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalsania.module.GdTestSupport;
import standin.AccountRoutes;
import sylevex.dalsania.module.activity.EvaluateActivity;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_PayMentActivityTest {

    /** A returned car's order (待支付) of the user, and the payment screen on it. */
    private GD_PayMentActivity open(String loginId, String[] orderNo) throws Exception {
        AccountRoutes.topUp(loginId, 100);
        orderNo[0] = GdTestSupport.rent(loginId);
        GdTestSupport.control(orderNo[0], "02");
        GdTestSupport.control(orderNo[0], "04");
        Intent intent = new Intent().putExtra("orderNo", orderNo[0]);
        GD_PayMentActivity activity = Robolectric.buildActivity(GD_PayMentActivity.class, intent).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.tv_money)).getText().toString().equals("￥10.00"));
        return activity;
    }

    private JSONObject order(String orderNo) throws Exception {
        // Only the data object of the JSON reply is returned; the tests read the order fields from
        // it.
        return new JSONObject(call(BaseApplication.Companion.getGd_SelritoFunloader().queryOrderDetail(orderNo, "", ""))).getJSONObject("data");
    }

    private void payAndConfirm(GD_PayMentActivity activity, String question) {
        activity.findViewById(R.id.tvt_pay_money).performClick();
        // Each payment button leads to a different question, so this check proves which method the
        // screen is about to use.
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_yes).performClick();
    }

    @Test
    public void balancePaysAndOpensTheEvaluation() throws Exception {
        String[] orderNo = new String[1];
        GD_PayMentActivity activity = open("p1", orderNo);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_my_balance)).isChecked());
        // Balance is preselected, and its label shows the 100 added by open.
        assertEquals("个人余额（￥100.00）", ((TextView) activity.findViewById(R.id.rb_my_balance)).getText().toString());
        payAndConfirm(activity, "确认使用账户支付吗？");
        await(activity::isFinishing);
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        Intent evaluate = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        JSONObject paid = order(orderNo[0]);
        assertEquals(paid.getString("orderId"), evaluate.getStringExtra("orderid"));
        assertEquals("04", paid.getString("orderStatus"));
        // Paying 10.00 out of 100.00 leaves 90.00, and the order moves to status 04.
        assertEquals("90.00", paid.getString("balance"));
        // the review (order/orderReview on apego, the time-share part's path) is kept on this GD order
        EvaluateActivity review = Robolectric.buildActivity(EvaluateActivity.class, evaluate).setup().get();
        tap(review.findViewById(R.id.tv_bad));
        ((TextView) review.findViewById(R.id.edt_text)).setText("车内有异味");
        tap(review.findViewById(R.id.tv_evaluate));
        await(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Choosing the bad rating stores score 1, and the typed text is stored as the evaluation
        // on the same order.
        assertEquals(1, order(orderNo[0]).getInt("score"));
        assertEquals("车内有异味", order(orderNo[0]).getString("evaluation"));
    }

    @Test
    public void chosenCouponLowersWhatIsPaid() throws Exception {
        String[] orderNo = new String[1];
        GD_PayMentActivity activity = open("p2", orderNo);
        activity.findViewById(R.id.rl_coupon).performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        // The picker opens with type 0; its result code and intent are then fed back to the
        // payment screen as if it had returned.
        assertEquals("0", coupons.getStringExtra("zindex"));
        GD_CouponActivity picker = Robolectric.buildActivity(GD_CouponActivity.class, coupons).setup().get();
        await(() -> ((android.support.v7.widget.RecyclerView) picker.findViewById(R.id.xtoplis)).getAdapter().getItemCount() == 2);
        GdTestSupport.laidOut(picker.findViewById(R.id.xtoplis)).getChildAt(0).performClick();
        shadowOf(activity).receiveResult(coupons, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("￥5", ((TextView) activity.findViewById(R.id.tv_choice)).getText().toString());
        payAndConfirm(activity, "确认使用账户支付吗？");
        await(activity::isFinishing);
        JSONObject paid = order(orderNo[0]);
        // The first coupon takes 5 off 10.00, so 5.00 is charged and the balance drops from 100.00
        // to 95.00.
        assertEquals("5.00", paid.getString("money"));
        assertEquals("95.00", paid.getString("balance"));
    }

    /** Alipay's SDK cuts its RSA input by the cipher's block size, which only Android's provider gives. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.ON)
    public void alipayAndWeChatLeaveTheOrderUnpaid() throws Exception {
        String[] orderNo = new String[1];
        GD_PayMentActivity activity = open("p3", orderNo);
        ((RadioButton) activity.findViewById(R.id.rb_alipay)).setChecked(true);
        payAndConfirm(activity, "确认使用支付宝支付吗？");
        // Both waits are needed: the first sees the payment call start, and the second sees a
        // later toast replace that one.
        await(() -> "正在调用支付宝, 请稍候...".equals(ShadowToast.getTextOfLatestToast()));
        // Alipay's answer, not paid, shows its memo
        await(() -> !"正在调用支付宝, 请稍候...".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) activity.findViewById(R.id.rb_wxpay)).setChecked(true);
        payAndConfirm(activity, "确认使用微信支付吗？");
        await(() -> "正在调用微信支付, 请稍候...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Neither method completes, so the screen stays open and the order keeps status 03,
        // whereas a paid order reads 04 in the balance case.
        assertEquals("03", order(orderNo[0]).getString("orderStatus"));
    }

    @Test
    public void enterpriseOrderPaysFromTheEnterpriseAccount() throws Exception {
        AccountRoutes.topUp("p4", 100);
        GdTestSupport.approvedApplication("p4", "公务出行");
        // Renting with 01, the isGroup value of company bookings in these tests, follows an
        // approved application for the same user.
        String orderNo = GdTestSupport.rent("p4", "01");
        GdTestSupport.control(orderNo, "02");
        GdTestSupport.control(orderNo, "04");
        GD_PayMentActivity activity = Robolectric.buildActivity(GD_PayMentActivity.class, new Intent().putExtra("orderNo", orderNo)).setup().get();
        RadioButton enterprise = activity.findViewById(R.id.rb_my_enterprise);
        // The screen checks the enterprise button once the order has loaded, so this wait takes
        // the place of the amount wait in open.
        await(enterprise::isChecked);
        payAndConfirm(activity, "确认使用企业账户支付吗？");
        await(activity::isFinishing);
        // The enterprise account's usable amount falls from the paid order's 10.00 to 90.00.
        assertEquals("90.00", order(orderNo).getString("usableAmount"));
    }
}
