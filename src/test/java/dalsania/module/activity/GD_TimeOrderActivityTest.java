/*
 * Exercises the order list screen with eleven orders for user t1: ten rented and then passed to
 * control with "07", and one left as rented. It checks that the first page holds ten and that
 * onLoadMore brings the eleventh. It then checks that the top row opens the details screen with
 * the open order's id. Finally, cancelling through the confirm dialog turns that row's button into
 * 已取消 and hides its state label.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
public class GD_TimeOrderActivityTest {

    /**
     * Reads one view from a laid-out row; row 0 is the most recent order.
     */
    private static TextView field(RecyclerView list, int row, int id) {
        return GdTestSupport.laidOut(list).getChildAt(row).findViewById(id);
    }

    @Test
    public void pagesOfOrdersThenCancelAndDetails() throws Exception {
        for (int i = 0; i < 10; i++) {
            GdTestSupport.control(GdTestSupport.rent("t1"), "07");
        }
        String open = GdTestSupport.rent("t1");
        GD_TimeOrderActivity activity = Robolectric.buildActivity(GD_TimeOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.xrv_order_list);
        // The first page stops at ten although eleven exist, so the page size is ten and the next
        // load fetches the rest.
        await(() -> list.getAdapter().getItemCount() == 10);
        activity.onLoadMore();
        await(() -> list.getAdapter().getItemCount() == 11);

        assertEquals("e约车自营", field(list, 0, R.id.tv_operator_name).getText().toString());
        field(list, 0, R.id.tv_order_xiang).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GD_MyOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The top row is the last rent, so its details intent carries that order's id under
        // "zindex".
        assertEquals(open, details.getStringExtra("zindex"));

        TextView cancel = field(list, 0, R.id.tv_back_order);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // Cancelling asks first; tv_apply_yes is the confirm view in that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_yes).performClick();
        // After the cancel the count is ten again, and the wait also needs the top row's button to
        // read 已取消.
        await(() -> list.getAdapter().getItemCount() == 10 && "已取消".equals(field(list, 0, R.id.tv_back_order).getText().toString()));
        // A cancelled order's state label is hidden but keeps its space, because it is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, field(list, 0, R.id.tv_car_state).getVisibility());
    }
}
