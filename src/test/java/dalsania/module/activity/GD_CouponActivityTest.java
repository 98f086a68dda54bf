/*
 * Checks the coupon picker, opened with the coupon type in zindex, and what it hands back. A
 * tapped row sets the result code and intent extras and then finishes. The header button declines
 * with a code of its own. With no network, an error view shows instead of the list.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static dalsania.module.GdTestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import dalsania.module.GdTestSupport;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_CouponActivityTest {

    private GD_CouponActivity open(String loginId, String type) {
        GdTestSupport.signIn(loginId);
        // The type is passed as a string: 0 lists this user's two coupons, and 1 lists a single
        // parking coupon.
        Intent intent = new Intent().putExtra("zindex", type);
        return Robolectric.buildActivity(GD_CouponActivity.class, intent).setup().get();
    }

    @Test
    public void pickingACouponHandsItsIdAndMoneyBack() {
        GD_CouponActivity activity = open("c1", "0");
        RecyclerView list = activity.findViewById(R.id.xtoplis);
        await(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Result code 0, which is Activity.RESULT_CANCELED, comes with zindex 10 and a couponId
        // starting with Q for the second row of type 0.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("10", result.getStringExtra("zindex"));
        assertTrue(result.getStringExtra("couponId").startsWith("Q"));
    }

    @Test
    public void cashCouponAnswersWithItsMoneyOnly() {
        GD_CouponActivity activity = open("c2", "1");
        RecyclerView list = activity.findViewById(R.id.xtoplis);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("停车优惠券", ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        // For type 1 the result code is -1, Activity.RESULT_OK, and only zindex, here 3, is handed
        // back.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("zindex"));
    }

    @Test
    public void headerButtonDeclinesAnyCoupon() {
        GD_CouponActivity activity = open("c3", "0");
        activity.findViewById(R.id.rightBtn).performClick();
        assertTrue(activity.isFinishing());
        // Declining returns 1, Activity.RESULT_FIRST_USER, which differs from both pick codes.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void offlineTheErrorViewShows() {
        GdTestSupport.signIn("c4");
        // The network is cleared on the application's ConnectivityManager before the screen is
        // built, so the very first load fails.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GD_CouponActivity activity = Robolectric.buildActivity(GD_CouponActivity.class, new Intent().putExtra("zindex", "0")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
    }
}
