/*
 * Hosts the coupon fragment in a bare FragmentActivity with STATUS_TYPE "0". Once its list has
 * loaded two coupons for user f1, it checks that the second row shows its amount as ￥10.
 */
package dalsania.module.gfragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
public class GD_MyCouponFragmentTest {

    @Test
    public void pageZeroListsMyCoupons() {
        GdTestSupport.signIn("f1");
        // A plain FragmentActivity is enough as host, because the fragment is added to
        // android.R.id.content.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(GD_MyCouponFragment.STATUS_TYPE, "0");
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GD_MyCouponFragment.newInstance(args)).commitNow();
        RecyclerView list = host.findViewById(R.id.xRecyclerview);
        // Loading is asynchronous, so this waits for exactly two coupons.
        GdTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        TextView money = GdTestSupport.laidOut(list).getChildAt(1).findViewById(R.id.tv_money);
        assertEquals("￥10", money.getText().toString());
    }
}
