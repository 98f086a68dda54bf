/*
 * Signs in as m1, opens the user's coupon list, and checks that two coupons load and that the
 * first row shows its amount as ￥5.
 */
package dalsania.module.activity;

import static org.junit.Assert.assertEquals;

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
public class GD_MyCouponActivityTest {

    @Test
    public void listsMyCoupons() {
        GdTestSupport.signIn("m1");
        GD_MyCouponActivity activity = Robolectric.buildActivity(GD_MyCouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter fills asynchronously, so the count is awaited before laidOut is used and the
        // first row is read.
        GdTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        TextView money = GdTestSupport.laidOut(list).getChildAt(0).findViewById(R.id.tv_money);
        assertEquals("￥5", money.getText().toString());
    }
}
