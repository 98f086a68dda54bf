/*
 * Drives ConfirmOrderActivity through a personal ride: prices, the call, the server's state
 * changes, payment, comment and cancellation. personalRide builds the same intent each time, and
 * callACar brings the screen to the state of waiting for a driver. Server-side changes are made
 * through SelritoRoutes; poll then imitates a tick of SelritoDetailRefreshService so the screen
 * fetches the new state, and pollUntil waits for the title to match. Dialog buttons are found by
 * their text with a depth-first search of the latest dialog's views. callACar and answerDialog are
 * package-visible because CarHailingTabTest uses them to create and cancel an order.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.click;
import static selrito.module.act.SelritoTestSupport.clickRow;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import selrito.module.http.netcarmodule.SelriToFuncLoader;
import selrito.module.impl.MsgPollListener;
import selrito.module.service.SelritoDetailRefreshService;
import standin.AccountRoutes;
import standin.SelritoRoutes;

/**
 * Conscrypt is off for the class, and theOrderIsFollowedPaidAndCommented turns it back on for
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConfirmOrderActivityTest {

    /** The extras Main_SelriToFragment passes for a personal ride from 济南 经十路 to 工业南路. */
    private static Intent personalRide() {
        // Every extra is a string, including the coordinates and isEnterprise 0; empty strings
        // stand for no scene, audit or reason.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        String[][] extras = {{"useMode", ""}, {"sceneId", ""}, {"auditId", ""}, {"applyReason", ""}, {"isEnterprise", "0"},
                {"startaddr_wycCityId", "3"}, {"startaddr_startName", "总部大楼"}, {"startaddr_addrDesc", "经十路1号"},
                {"startaddr_flat", "36.6512"}, {"startaddr_flng", "117.1201"},
                {"endaddr_wycCityId", "3"}, {"endaddr_endName", "一号园区"}, {"endaddr_addrDesc", "工业南路3号"},
                {"endaddr_tlat", "36.6800"}, {"endaddr_tlng", "117.0900"}};
        for (String[] e : extras) {
            intent.putExtra(e[0], e[1]);
        }
        return intent;
    }

    private static String title(ConfirmOrderActivity activity) {
        return ((TextView) activity.findViewById(R.id.titleView)).getText().toString();
    }

    /** What SelritoDetailRefreshService does on each tick: tell every listener. */
    private static void poll() {
        // Iterates over a copy, so a listener that adds or removes itself while handling the
        // message does not disturb the loop.
        for (MsgPollListener listener : new ArrayList<>(SelritoDetailRefreshService.Companion.getPollListenerArr())) {
            // The text carries the current time, so no two ticks send the same message.
            listener.onPollListener("消息：" + System.currentTimeMillis());
        }
    }

    private static void pollUntil(ConfirmOrderActivity activity, String state) {
        // A single tick; if the first fetch does not yet show the state, the wait times out rather
        // than polling again.
        poll();
        waitFor(state, () -> state.equals(title(activity)));
    }

    /** Clicks the button of the latest PromptDialog with the text. */
    static void answerDialog(String text) {
        // Only the most recent dialog is searched, so a dialog opened after the one wanted hides
        // its buttons.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        click(found);
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence the button holds, such as a Spanned.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first matching button found is returned, and null is
            // returned when none matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Prices come for the chosen car types; no type ticked is refused; one ticked calls the car. */
    static ConfirmOrderActivity callACar() throws InterruptedException {
        // setup runs create, start and resume, so the screen starts loading prices at once.
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, personalRide()).setup().get();
        // before the first fix and before the prices (the sleeps pass the screen's double-tap guard)
        Thread.sleep(510);
        activity.findViewById(R.id.centerBtn).performClick();
        Thread.sleep(510);
        // performClick is used directly instead of click so that it acts before the prices have
        // loaded.
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        RecyclerView prices = activity.findViewById(R.id.multiPriceRecycler);
        // Two car types are priced for this ride.
        waitFor("prices", () -> prices.getAdapter().getItemCount() == 2);
        assertEquals("确认呼叫", title(activity));

        // Even after the prices appear, no type is ticked yet, so the refusal comes again.
        click(activity.findViewById(R.id.confirm_btn));
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());

        // Ticks the first car type through its row background.
        clickRow(prices, 0, R.id.itemBgLayout);
        click(activity.findViewById(R.id.confirm_btn));
        try {
            waitFor("waiting", () -> "等待应答".equals(title(activity)));
        } catch (AssertionError e) {
            // On a timeout, the failure names the title and the last toast, which show where the
            // call stopped.
            throw new AssertionError(title(activity) + " / " + ShadowToast.getTextOfLatestToast(), e);
        }
        Application app = RuntimeEnvironment.getApplication();
        boolean polling = false;
        // Drains every queued service start, so later tests see only starts made after this point;
        // |= keeps the result true once any start is the detail service.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            polling |= SelritoDetailRefreshService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(polling);
        return activity;
    }

    /** The order the screen called, as the app's loader finds it unfinished. */
    private static String unfinishedOrderId() {
        // A one-element array, because the lambda can only write into an effectively final holder.
        String[] answer = new String[1];
        new SelriToFuncLoader(RuntimeEnvironment.getApplication()).getUnFinishedOrderId().subscribe(t -> answer[0] = t);
        waitFor("unfinished order", () -> answer[0] != null);
        // Pulls the orderId value out of the JSON text: {"orderId":"WYC1",...} becomes WYC1. If
        // the pattern does not match, the text comes back unchanged.
        return answer[0].replaceAll(".*\"orderId\":\"([^\"]+)\".*", "$1");
    }

    /** A new user of its own, through the app's start (which writes the wyc switch: GETs travel as one p text) and log-in. */
    private static String startedAndLoggedIn() {
        // Uses the same password that startAndLogIn then uses to log in.
        String phone = CoreTesting.registeredUser(RuntimeEnvironment.getApplication(), "pass12345");
        CoreTesting.startAndLogIn(phone, "pass12345");
        return phone;
    }

    @Test
    public void aCalledCarIsCancelledAfterConfirmation() throws Exception {
        startedAndLoggedIn();
        // callACar needs the logged-in session, so startedAndLoggedIn must come first.
        ConfirmOrderActivity activity = callACar();
        click(activity.findViewById(R.id.cancel_btn));
        answerDialog("确认取消");
        waitFor("cancelled", activity::isFinishing);
        // The toast is read only once the activity is finishing.
        assertEquals("已取消订单", ShadowToast.getTextOfLatestToast());
    }

    /** Alipay's SDK cuts its RSA input by the cipher's block size, which only Android's provider gives. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.ON)
    public void theOrderIsFollowedPaidAndCommented() throws Exception {
        // The phone number is kept for the top-up and the second log-in later on.
        String phone = startedAndLoggedIn();
        ConfirmOrderActivity activity = callACar();
        String orderId = unfinishedOrderId();
        // Each server change is followed by a poll, and the title names the state the screen must
        // reach before the next change.
        SelritoRoutes.driverAccepts(orderId);
        pollUntil(activity, "司机接单");
        assertEquals("张师傅", ((TextView) activity.findViewById(R.id.driverName)).getText().toString());
        SelritoRoutes.tripStarts(orderId);
        pollUntil(activity, "行程中");
        SelritoRoutes.tripEnds(orderId);
        pollUntil(activity, "待支付");

        // No wallet app here: WeChat and Alipay both leave the order unpaid.
        pay(activity, R.id.pay_wx);
        waitFor("WeChat", () -> "请您下载支持支付的微信版本".equals(ShadowToast.getTextOfLatestToast()));
        pay(activity, R.id.pay_alipay);
        // Alipay is given 30 seconds instead of the default 10.
        waitFor("Alipay", 30000, () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        // A new user's balance is empty: refused until money is paid in.
        pay(activity, R.id.pay_account);
        waitFor("refused", () -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment leaves the order's status at 600.
        assertEquals(600, SelritoRoutes.order(orderId).get("status"));
        AccountRoutes.topUp(phone, 50);
        // The same order is paid again after the top-up; its status becomes 700.
        pay(activity, R.id.pay_account);
        waitFor("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(700, SelritoRoutes.order(orderId).get("status"));
        // A fresh log-in reads the balance: a top-up of 50 and a fare of 23.5 leave 26.5, within
        // 0.001.
        assertEquals(50 - (Double) SelritoRoutes.order(orderId).get("paid"), CoreTesting.await(
                new AccountLoader(activity).loginImpl(phone, "pass12345")).getData().getRemainmoney(), 0.001);

        ((RatingBar) activity.findViewById(R.id.star)).setRating(4);
        // check2 supplies the tag 车内干净整洁, which the server stores ahead of the typed text, joined
        // with a comma.
        click(activity.findViewById(R.id.check2));
        ((EditText) activity.findViewById(R.id.adviseEdit)).setText("准时");
        click(activity.findViewById(R.id.evaluate_btn));
        waitFor("comment", activity::isFinishing);
        assertEquals("评价成功，期待您的下次使用.", ShadowToast.getTextOfLatestToast());
        // The stored comment holds the rating 4 and the tag plus text, as the app sent them.
        assertEquals("{level=4, comment=车内干净整洁,准时}", SelritoRoutes.order(orderId).get("comment").toString());
    }

    /** Picks the payment, presses pay and confirms, as the user does. */
    private static void pay(ConfirmOrderActivity activity, int method) {
        // Selects the method first; the pay button acts on whichever method is selected.
        click(activity.findViewById(method));
        click(activity.findViewById(R.id.pay_btn));
        // Payment goes ahead only after the confirming dialog is answered.
        answerDialog("确认");
    }
}
