package sylevex.dalsania.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import standin.AccountRoutes;
import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.CreateOrderModel;
import sylevex.dalsania.module.service.TimeShareDetailRefreshService;

/** What the time-share tests share: a signed-in customer, waiting. */
public final class TimeShareTesting {

    private TimeShareTesting() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A signed-in customer of its own, so that tests see only their own orders, with 100 paid into the balance. */
    public static String signIn(String customerId) {
        AccountRoutes.topUp(customerId, 100);
        ISPUtil account = new ISPUtil(app(), "account");
        account.putStringValue("customerId", customerId);
        account.putStringValue("cookie", "session-" + customerId); // the SESSION a login keeps
        TimeShareDetailRefreshService.Companion.getPollListenerArr().clear();
        return customerId;
    }

    /** Idles the main looper (and the clock) until the condition holds; the io threads run meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The result of one of the app's loader calls. */
    public static <T> T await(Observable<T> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(result::set, error::set);
        waitFor("the server", () -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Creates an order for the car at its park through the app's loader; returns its id. */
    public static String createOrder(String vehicleId, String returnParkId) {
        CreateOrderModel model = await(new TimeShareFuncLoader(app())
                .createOrder(vehicleId, "0", "", returnParkId, "0", "", "", -1));
        assertTrue(model.message, "10000".equals(model.code));
        return String.valueOf(model.data.orderId);
    }

    /** An order that the car was taken for, returned at its park and paid from the balance. */
    public static String paidOrder(String vehicleId, String parkId, double lat, double lng) {
        String id = createOrder(vehicleId, parkId);
        TimeShareFuncLoader loader = new TimeShareFuncLoader(app());
        assertTrue(await(loader.orderControlCar(id, "1")).contains("10000"));
        assertTrue(await(loader.orderControlCarLatLon(id, "3", String.valueOf(lat), String.valueOf(lng), false)).contains("10000"));
        assertTrue("10000".equals(await(loader.orderPay(id, "0", "")).code));
        return id;
    }

    /** The view of the activity's window (or a dialog's) showing the text. */
    public static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the screen started, of the given class. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(type.getSimpleName() + " started", next != null);
        return next;
    }

    /** A user's tap, a second after the last one (the screens refuse double taps). */
    public static void tap(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button of the dialog on top. */
    public static void tapDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        tap(button);
    }

    /** Runs the service that the activity started, as Android would. */
    public static void runStartedService(Activity activity, Class<? extends android.app.Service> type) {
        Intent intent = shadowOf(activity).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(activity).getNextStartedService();
        }
        assertTrue(type.getSimpleName() + " started", intent != null);
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
}
