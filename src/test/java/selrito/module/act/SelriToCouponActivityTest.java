/*
 * Tests SelriToCouponActivity, which lists the coupons usable for one order and returns the user's
 * choice or a clearing of it. The usable-coupon test logs in through AccountLoader so that the
 * app's session goes with the loader's calls, creates an order whose trip has ended, adds coupons,
 * and then opens the screen twice with the same intent. The empty case passes an order id the
 * server does not know and expects the reload view instead of the list.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.click;
import static selrito.module.act.SelritoTestSupport.clickRow;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import selrito.module.http.netcarmodule.SelriToFuncLoader;
import selrito.module.model.REQ_createorderModel;
import selrito.module.model.SelriToCouponModel;
import standin.SelritoRoutes;

/**
 * No test here needs Android's cipher provider, so Conscrypt is off for the class.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SelriToCouponActivityTest {

    /** An order created through the app's loader whose trip has ended, so that it is due. */
    private String dueOrder(SelriToFuncLoader loader) {
        // Creates the order through the app's own loader, so it belongs to the logged-in user;
        // requireLevelGroup is sent as the text 0:100.
        REQ_createorderModel order = new REQ_createorderModel();
        order.setRequireLevelGroup("0:100");
        order.setFlat("36.6512");
        order.setFlng("117.1201");
        order.setTlat("36.6800");
        order.setTlng("117.0900");
        String[] id = new String[1];
        // Stays null until the io thread answers; waitFor runs the main looper meanwhile.
        loader.createOrder(order).subscribe(r -> id[0] = r.getData().getOrderId());
        waitFor("order", () -> id[0] != null);
        // Ending the trip on the server is what makes the order due, so its coupons can be listed.
        SelritoRoutes.tripEnds(id[0]);
        return id[0];
    }

    @Test
    public void usableCouponIsPickedAndCleared() {
        // a user of its own, logged in through the app's loader: its session goes with the calls
        String phone = CoreTesting.registeredUser(RuntimeEnvironment.getApplication(), "pass12345");
        // await blocks until the log-in completes, so the loader created next carries the session.
        CoreTesting.await(new AccountLoader(RuntimeEnvironment.getApplication()).loginImpl(phone, "pass12345"));
        SelriToFuncLoader loader = new SelriToFuncLoader(RuntimeEnvironment.getApplication());
        String orderId = dueOrder(loader);
        SelritoRoutes.addCoupon(phone, 31, 5.0, 10.0, "2027-01-31");
        // Coupon 32 has amounts different from 31's, and the list is expected to hold only one
        // coupon.
        SelritoRoutes.addCoupon(phone, 32, 50.0, 1000.0, "2027-01-31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelriToCouponActivity.class).putExtra("orderId", orderId);
        Activity activity = Robolectric.buildActivity(SelriToCouponActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.canCouponRecycler);
        waitFor("coupons", () -> list.getAdapter().getItemCount() == 1);
        // rowChildId 0 clicks the whole row, not a child view.
        clickRow(list, 0, 0);
        // Picking a coupon sets the result at once, with no need to wait.
        SelriToCouponModel coupon = (SelriToCouponModel) shadowOf(activity).getResultIntent().getSerializableExtra("coupon");
        assertEquals(31, coupon.getId());
        assertEquals(5.0, coupon.getCouponMoney(), 0);

        // A second instance with the same intent, so the clear button is tested on a fresh list.
        Activity again = Robolectric.buildActivity(SelriToCouponActivity.class, intent).setup().get();
        click(again.findViewById(R.id.rightBtn));
        Intent cleared = shadowOf(again).getResultIntent();
        // The default 0 means that a missing extra fails; clearing returns 1 and no coupon.
        assertEquals(1, cleared.getIntExtra("clearall", 0));
        assertNull(cleared.getSerializableExtra("coupon"));
    }

    @Test
    public void noUsableCouponShowsTheReloadView() {
        // An order id the server does not know, so the list of usable coupons comes back empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelriToCouponActivity.class).putExtra("orderId", "WYC-none");
        Activity activity = Robolectric.buildActivity(SelriToCouponActivity.class, intent).setup().get();
        waitFor("empty list", () -> activity.findViewById(R.id.reloadLayout).getVisibility() == View.VISIBLE);
        // The list is hidden while the reload view is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.canCouponRecycler).getVisibility());
    }
}
