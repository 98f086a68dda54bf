package com.evtevia.evs.dalrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.model.HttpModel;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import standin.AccountRoutes;

/**
 * What the core part's tests share: waiting on the main looper, and users
 * registered through the app's own AccountLoader.
 */
public class CoreTesting {
    private static int phones;

    /** Runs the main looper until the condition holds (RxJava answers come from io threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    public static <T> T await(Observable<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.subscribe(result::set, result::set);
        waitFor("an answer", () -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    public static String newPhone() {
        return String.format("137%08d", (int) (System.nanoTime() % 100000000L) + phones++);
    }

    /** A user the server knows, registered with an SMS code as RegistActivity does. */
    public static String registeredUser(Context context, String password) {
        AccountLoader loader = new AccountLoader(context);
        String phone = newPhone();
        assertEquals("10000", await(loader.sendValidateImpl(phone, "1")).getCode());
        HttpModel done = await(loader.registerImpl(phone, password, AccountRoutes.smsCode(phone, "1"), ""));
        assertEquals(done.getMessage(), "10000", done.getCode());
        return phone;
    }

    /** Answers the location request the activity (or its car-hailing tab) made, as Android hands the user's answer back. */
    public static void answerLocationRequest(Activity activity, int result) throws Exception {
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, requestCode, answer);
    }
}
