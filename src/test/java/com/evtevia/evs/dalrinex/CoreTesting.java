package com.evtevia.evs.dalrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.index.SplashActivity;
import com.evtevia.evs.dalrinex.index.WelcomeActivity;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.galdatro.shandong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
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

    /** An applicant and its auditor (password pass12345), the two alone in a department of their own: {applicant, auditor}. */
    public static String[] applicantAndAuditor() {
        String department = "车管" + newPhone();
        String applicant = registeredUser(RuntimeEnvironment.getApplication(), "pass12345");
        String auditor = registeredUser(RuntimeEnvironment.getApplication(), "pass12345");
        AccountRoutes.joinCompany(applicant, 1, department, false, false);
        AccountRoutes.joinCompany(auditor, 1, department, false, false);
        AccountRoutes.makeAuditor(auditor);
        return new String[]{applicant, auditor};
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

    /** The next screen the app opens, as Android would start it. */
    public static Intent nextScreen(String what) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return next.get() != null || next.getAndSet(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return next.get();
    }

    /**
     * The app from the launcher, first run, as the user goes through it: agreement, the guide,
     * then log-in with the phone and password. Answers the intent of the home screen it opens; the
     * start has written the server's switches (ego, wyc) as it does on a phone.
     */
    public static Intent startAndLogIn(String phone, String password) {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent guide = nextScreen("the guide");
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
        ViewPager pager = splash.findViewById(R.id.guidePager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        pager.findViewById(R.id.gotoBtn).performClick();
        return logIn(nextScreen("the log-in screen"), phone, password);
    }

    /** Log-in on the log-in screen (as the start, or a log-out, opens it) with the SMS code it asks for; answers the home screen's intent. */
    public static Intent logIn(Intent loginScreen, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.emsCodeBtn).performClick();
        waitFor("the SMS code", () -> AccountRoutes.smsCode(phone, "3") != null);
        ((TextView) login.findViewById(R.id.emsCode)).setText(AccountRoutes.smsCode(phone, "3"));
        login.findViewById(R.id.tv_login).performClick();
        return nextScreen("the home screen");
    }
}
