/*
 * Drives the car booking screen with a station passed as a serializable extra in the launching
 * intent. The first case waits for the car pager to fill, then picks a return station through the
 * return-car screen's result. Booking then finishes the screen and opens car controls. A second
 * case uses a station with no cars. A third swaps the station through the private field and query
 * method reached by reflection, then books again.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dalsania.module.GdTestSupport;
import dalsania.module.gmodel.RentStationInfo;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CarreservationActivityTest {

    /**
     * Gson's fromJson on a String reads leniently, which is why the unquoted keys and
     * single-quoted values in these literals parse.
     */
    static RentStationInfo station(String json) {
        return new Gson().fromJson(json, RentStationInfo.class);
    }

    /** The personal booking screen of station 4 (西单办公区), as a tap on its marker opens it. */
    private static CarreservationActivity atStationFour(String loginId) {
        GdTestSupport.signIn(loginId);
        // Extras are set as a map marker tap would set them; zindex 0 and canReturnDiffPark 1 are
        // passed unchanged in every case here.
        Intent intent = new Intent().putExtra("isGroup", "02").putExtra("canReturnDiffPark", "1").putExtra("zindex", 0)
                .putExtra("serializable", station("{outletsId:'4',outType:'01',prOrgNo:'1010',latitude:39.913,longitude:116.374}"));
        return Robolectric.buildActivity(CarreservationActivity.class, intent).setup().get();
    }

    @Test
    public void bookingACarAtAStationOpensItsControls() {
        CarreservationActivity activity = atStationFour("b1");
        ViewPager cars = activity.findViewById(R.id.car_viewpager);
        // The pager adapter is attached asynchronously, so the wait checks it for null before
        // counting pages.
        await(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
        assertEquals("西单办公区", ((TextView) activity.findViewById(R.id.car_reservation)).getText().toString());

        activity.findViewById(R.id.ly_car_rent).performClick();
        Intent toReturn = shadowOf(activity).getNextStartedActivity();
        assertEquals(GD_ReturnCarActivity.class.getName(), toReturn.getComponent().getClassName());
        // Feeds back the result the return-car screen would send; the chosen name must then appear
        // in the return field car_rent.
        shadowOf(activity).receiveResult(toReturn, Activity.RESULT_OK, new Intent().putExtra("return_car", "国贸网点").putExtra("return_car_id", "5"));
        assertEquals("国贸网点", ((TextView) activity.findViewById(R.id.car_rent)).getText().toString());

        activity.findViewById(R.id.bt_apply_car).performClick();
        // Booking finishes this screen before it starts the controls screen, so the started intent
        // is read only once isFinishing is true.
        await(activity::isFinishing);
        Intent control = shadowOf(activity).getNextStartedActivity();
        assertEquals(GD_CarControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("01", control.getStringExtra("orderStatus"));
        // key 101 is the same value the unfinished-orders list passes on to payment.
        assertEquals(101, control.getIntExtra("key", 0));
        // Ends the new order with control code 07; the reply must mention the cancellation, 订单已取消.
        assertTrue(GdTestSupport.control(control.getStringExtra("orderNo"), "07").contains("订单已取消"));
    }

    @Test
    public void aStationWithNoCarFirstShowsAnEmptyPager() {
        // Station 99 has no cars: the adapter is still attached with zero pages, and a toast
        // reports that the station has no usable cars.
        GdTestSupport.signIn("b3");
        Intent intent = new Intent().putExtra("isGroup", "02").putExtra("canReturnDiffPark", "1").putExtra("zindex", 0)
                .putExtra("serializable", station("{outletsId:'99',outType:'01',prOrgNo:'1010',latitude:39.913,longitude:116.374}"));
        CarreservationActivity activity = Robolectric.buildActivity(CarreservationActivity.class, intent).setup().get();
        ViewPager cars = activity.findViewById(R.id.car_viewpager);
        await(() -> cars.getAdapter() != null);
        assertEquals(0, cars.getAdapter().getCount());
        assertEquals("该网点暂无可用车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterSwipingAStationWithFewerCarsStillBooks() throws Exception {
        CarreservationActivity activity = atStationFour("b2");
        ViewPager cars = activity.findViewById(R.id.car_viewpager);
        await(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 1);
        // Moves to the last page of the larger list first, so the one-car list that follows must
        // replace a pager sitting on a page index beyond its size.
        cars.setCurrentItem(cars.getAdapter().getCount() - 1);
        // station 5 (one car) chosen on the map, as GD_MapBaseFg's marker tap does
        RentStationInfo five = station("{outletsId:'5',outType:'01',prOrgNo:'1010',latitude:39.909,longitude:116.459}");
        // The private field info and the method queryCarListByWdId are reached by reflection, so
        // renaming either breaks this test only at run time.
        Field info = CarreservationActivity.class.getDeclaredField("info");
        info.setAccessible(true);
        info.set(activity, five);
        Method query = CarreservationActivity.class.getDeclaredMethod("queryCarListByWdId", RentStationInfo.class);
        query.setAccessible(true);
        query.invoke(activity, five);
        // Waits for the one-car list to replace the earlier one before choosing station 4 for the
        // return and booking.
        await(() -> cars.getAdapter().getCount() == 1);
        activity.findViewById(R.id.ly_car_rent).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("return_car", "西单办公区").putExtra("return_car_id", "4"));
        activity.findViewById(R.id.bt_apply_car).performClick();
        await(activity::isFinishing);
    }
}
