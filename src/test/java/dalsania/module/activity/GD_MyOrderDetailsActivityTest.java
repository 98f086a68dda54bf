/*
 * Checks the order detail screen on an order moved by control codes 02 and then 04 to the state
 * that awaits payment. It verifies the order number, operator, return station and order type. It
 * checks that the fee dialog's sum matches the pay field, and that the service button dials the
 * service number. A second case passes an unknown order number and expects the server's message as
 * a toast.
 */
package dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import dalsania.module.GdTestSupport;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_MyOrderDetailsActivityTest {

    @Test
    public void showsTheOrderItsFeesAndDialsService() throws Exception {
        String orderNo = GdTestSupport.rent("d1");
        GdTestSupport.control(orderNo, "02");
        GdTestSupport.control(orderNo, "04");
        // The order number goes in the zindex extra and the operator's org number in PrOrgNo.
        Intent intent = new Intent().putExtra("zindex", orderNo).putExtra("PrOrgNo", "1010");
        GD_MyOrderDetailsActivity activity = Robolectric.buildActivity(GD_MyOrderDetailsActivity.class, intent).setup().get();
        TextView number = activity.findViewById(R.id.tvt_order_num);
        GdTestSupport.await(() -> number.getText().toString().equals(orderNo));
        assertEquals("e约车自营", ((TextView) activity.findViewById(R.id.tvt_operator_name)).getText().toString());
        assertEquals("西单办公区", ((TextView) activity.findViewById(R.id.tvt_back_car)).getText().toString());
        assertEquals("个人用车", ((TextView) activity.findViewById(R.id.tv_orderType)).getText().toString());

        activity.findViewById(R.id.ll_money_ming).performClick();
        Dialog fees = ShadowDialog.getLatestDialog();
        String sum = ((TextView) fees.findViewById(R.id.tv_details_sum)).getText().toString();
        // The dialog total must equal the text already shown in tvt_pay_type, and the starting fee
        // line reads ￥10.00.
        assertEquals(((TextView) activity.findViewById(R.id.tvt_pay_type)).getText().toString(), sum);
        assertEquals("￥10.00", ((TextView) fees.findViewById(R.id.tv_details_qibumoney)).getText().toString());

        activity.findViewById(R.id.tvt_service).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed under
        // test.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());
    }

    @Test
    public void unknownOrderShowsTheServersWord() {
        GdTestSupport.signIn("d2");
        Intent intent = new Intent().putExtra("zindex", "GD0").putExtra("PrOrgNo", "1010");
        Robolectric.buildActivity(GD_MyOrderDetailsActivity.class, intent).setup();
        // GD0 is not a known order, so the toast 订单不存在 must come from the reply.
        GdTestSupport.await(() -> "订单不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
