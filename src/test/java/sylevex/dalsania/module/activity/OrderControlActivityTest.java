package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galdatro.shandong.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sylevex.dalsania.module.service.TimeShareDetailRefreshService;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderControlActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private OrderControlActivity open(String orderId) {
        Intent intent = new Intent(app(), OrderControlActivity.class).putExtra("orderid", orderId);
        ActivityController<OrderControlActivity> controller = Robolectric.buildActivity(OrderControlActivity.class, intent).setup();
        OrderControlActivity activity = controller.get();
        runStartedService(activity, TimeShareDetailRefreshService.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView plate = activity.findViewById(R.id.tv_car_number);
        waitFor("the order detail", () -> plate.getText().length() > 0);
        return activity;
    }

    private static String text(OrderControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bookedOrderIsUnlockedThenReturnedAtItsParkAndPaidFromTheBalance() {
        signIn("control-1");
        String orderId = createOrder("101", "11");
        OrderControlActivity a = open(orderId);
        assertEquals("鲁A·E0101", text(a, R.id.tv_car_number));
        assertEquals("取消订单", text(a, R.id.rightBtn));

        tap(a.findViewById(R.id.btn_two));
        waitFor("unlock", () -> "已开锁".equals(ShadowToast.getTextOfLatestToast()));

        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(36.6661);
        here.setLongitude(117.1301);
        a.onLocationChanged(here);
        tap(a.findViewById(R.id.tv_return_car));
        tapDialog(POSITIVE);
        waitFor("return", () -> "支付".equals(text(a, R.id.titleView)));

        tap(a.findViewById(R.id.tv_pay));
        tapDialog(POSITIVE);
        waitFor("payment", () -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && !EvaluateActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(orderId, next.getStringExtra("orderid"));
    }
}
