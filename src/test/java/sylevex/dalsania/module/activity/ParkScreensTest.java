/*
 * Tests the park chooser and the car-booking screen against the app's server. choose opens the
 * chooser for a city, and rows waits for the park list to reach a count. book fetches the parks of
 * city 2, opens the booking screen on one of them and waits until its first car is shown. Booking
 * then goes through the same-park button, the book button and a confirm dialog, after which the
 * test checks the toast and the activity the screen starts.
 */
package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.userCenter.Cordova_FourthActivity;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.CarWDBarnchModel;

/** Choosing a park from the city's list, and booking a car there. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ParkScreensTest {

    /**
     * The city name extra is fixed; only the city id varies between tests.
     */
    private static ParkChooseActivity choose(String cityId) {
        Intent intent = new Intent(app(), ParkChooseActivity.class).putExtra("cityId", cityId).putExtra("cityname", "济南市");
        return Robolectric.buildActivity(ParkChooseActivity.class, intent).setup().get();
    }

    /**
     * Waits for an exact count, so it also serves to wait for the list to shrink after a search;
     * measure and layout then attach the row views.
     */
    private static RecyclerView rows(ParkChooseActivity a, int count) {
        RecyclerView list = a.findViewById(R.id.parkRecycler);
        waitFor(count + " parks", () -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void cityParksAreFilteredByNameAndOneIsChosen() {
        ParkChooseActivity a = choose("1");
        // City 1 starts with two parks.
        rows(a, 2);
        ((SearchView) a.findViewById(R.id.parkSearchView)).setQuery("高新", false);
        // Setting the query without submitting it is enough to filter the list down to one park.
        RecyclerView list = rows(a, 1);
        assertEquals("高新区车场", ((TextView) list.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.parentLayout));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The result holds the chosen park, id 11, together with the full list of two parks rather
        // than the filtered one.
        assertEquals(11, ((CarWDBarnchModel.DataBean) result.getSerializableExtra("item")).id);
        assertEquals(2, ((ArrayList<?>) result.getSerializableExtra("parks")).size());
    }

    @Test
    public void cityWithoutParksShowsTheEmptyView() {
        // City 9 has no parks, so the reload view appears and a toast reports it.
        ParkChooseActivity a = choose("9");
        waitFor("the empty view", () -> a.findViewById(R.id.reloadLayout).getVisibility() == View.VISIBLE);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
    }

    private static ParkBarnchActivity book(String isEnterprise, int parkId) {
        // The second argument is "0"; the loop keeps the last park whose id matches and leaves
        // park null if none does.
        ArrayList<CarWDBarnchModel.DataBean> parks = await(new TimeShareFuncLoader(app()).getCarWDBarnch("2", "0")).getData();
        CarWDBarnchModel.DataBean park = null;
        for (CarWDBarnchModel.DataBean p : parks) {
            if (p.id == parkId) {
                park = p;
            }
        }
        // An empty auditId is what makes the enterprise case below run without approval.
        Intent intent = new Intent(app(), ParkBarnchActivity.class).putExtra("isEnterprise", isEnterprise).putExtra("auditId", "")
                .putExtra("parks", parks).putExtra("park", park).putExtra("cityid", "2").putExtra("canReturnDiffPark", 1);
        ParkBarnchActivity a = Robolectric.buildActivity(ParkBarnchActivity.class, intent).setup().get();
        TextView index = a.findViewById(R.id.carIndex);
        // The car counter reads 1/N once the park's cars have loaded, so its prefix marks the
        // first car as shown.
        waitFor("the park's cars", () -> index.getText().toString().startsWith("1/"));
        return a;
    }

    @Test
    public void carIsBookedWithTheSameParkForReturning() {
        signIn("book-1");
        ParkBarnchActivity a = book("0", 21);
        // The book button stays disabled until a return park is chosen; the same-park button then
        // fills in park 21's address.
        assertFalse("no return park yet", a.findViewById(R.id.just_carBtn).isEnabled());
        tap(a.findViewById(R.id.sameParkBtn));
        assertEquals("市南区车场", ((TextView) a.findViewById(R.id.destinctAddr)).getText().toString());
        tap(a.findViewById(R.id.just_carBtn));
        // POSITIVE confirms the booking dialog; the order counts as placed once the success toast
        // appears.
        tapDialog(POSITIVE);
        waitFor("the order", () -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The control screen opens for the new order, whose id matches the server's unfinished
        // order, and the booking screen closes.
        String orderId = started(a, OrderControlActivity.class).getStringExtra("orderid");
        assertEquals(orderId, String.valueOf(await(new TimeShareFuncLoader(app()).getUnfinishOrder()).data.get(0).orderId));
        assertTrue(a.isFinishing());
        await(new TimeShareFuncLoader(app()).cancelOrder(orderId));
    }

    @Test
    public void enterpriseUseWithoutApprovalOpensTheUndertakingPage() {
        signIn("book-2");
        ParkBarnchActivity a = book("1", 21);
        // Enterprise use shows the package row, whose label turns to the choose-package prompt
        // once packages have loaded.
        assertEquals(View.VISIBLE, a.findViewById(R.id.packageLayout).getVisibility());
        waitFor("the packages", () -> "选择时长套餐".equals(((TextView) a.findViewById(R.id.packageNameTV)).getText().toString()));
        tap(a.findViewById(R.id.sameParkBtn));
        tap(a.findViewById(R.id.just_carBtn));
        tapDialog(POSITIVE);
        // peekNextStartedActivity leaves the intent in place, so started can still read it after
        // the wait.
        waitFor("the answer", () -> shadowOf(a).peekNextStartedActivity() != null
                && Cordova_FourthActivity.class.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        // Without approval, booking ends on the Cordova screen showing the undertaking page from
        // the app's assets.
        assertEquals("file:///android_asset/www/views/Undertake/index.html", started(a, Cordova_FourthActivity.class).getStringExtra("url"));
    }

    @Test
    public void centreButtonBeforeTheFirstFixDoesNothing() {
        signIn("park-9");
        // With no location fix yet, tapping the centre button must leave the screen open.
        CompanyParkActivity a = Robolectric.buildActivity(CompanyParkActivity.class, new Intent(app(), CompanyParkActivity.class)).setup().get();
        tap(a.findViewById(R.id.centerBtn));
        assertFalse(a.isFinishing());
    }
}
