/*
 * Checks the unfinished-orders list. One order, rented and moved on by control codes 02 and 04,
 * must show as 待支付, and tapping it must open payment with that order number and key 101.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import dalsania.module.GdTestSupport;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_NotOrderActivityTest {

    @Test
    public void unfinishedOrderLeadsToItsNextStep() throws Exception {
        String orderNo = GdTestSupport.rent("n1");
        GdTestSupport.control(orderNo, "02");
        GdTestSupport.control(orderNo, "04");
        GD_NotOrderActivity activity = Robolectric.buildActivity(GD_NotOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrecyclerview);
        // The adapter is null until the first reply, so the wait guards against that before
        // expecting exactly one row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView state = GdTestSupport.laidOut(list).getChildAt(0).findViewById(R.id.order_state);
        assertEquals("待支付", state.getText().toString());
        // A row in this state leads to payment, not to car controls, which the class of the
        // started intent shows.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GD_PayMentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("orderNo"));
        assertEquals(101, next.getIntExtra("key", 0));
    }
}
