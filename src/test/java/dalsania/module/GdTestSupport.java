package dalsania.module;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.ghttp.gdnetcarmodule.GD_SelriToFuncLoader;
import io.reactivex.Observable;

/**
 * The GD_ tests' signed-in users, calls and waits.
 */
public class GdTestSupport {
    /** A user of its own for each test: the session token the app sends and the ids it passes. */
    public static void signIn(String loginId) {
        ISPUtil account = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
        account.putStringValue("token", "token-" + loginId);
        account.putStringValue("customerId", loginId);
        GD_DictConstants.KEY_LOGIN_ID = loginId;
        GD_DictConstants.PHONE = "138" + loginId;
        GD_DictConstants.USER_NICK = "用户" + loginId;
        GD_DictConstants.CITY_ID = "0";
    }

    /** Runs the main looper, 10 ms at a time, until the condition holds (the app's replies come from io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs one of the app's loader calls to its answer. */
    public static String call(Observable<String> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.subscribe(answer::set, e -> answer.set("error: " + e));
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** The signed-in user books a free car at 西单办公区 (station 4); gives the order number. */
    public static String rent(String loginId) throws Exception {
        return rent(loginId, "02");
    }

    /** The same as an enterprise (isGroup 01) booking, which takes the user's approved application. */
    public static String rent(String loginId, String isGroup) throws Exception {
        signIn(loginId);
        GD_SelriToFuncLoader gd = BaseApplication.Companion.getGd_SelritoFunloader();
        JSONObject car = new JSONObject(call(gd.queryCarListByWdId("4", "01", "1010", "42", "0"))).getJSONArray("data").getJSONObject(0);
        String answer = call(gd.insertCarRentOrder(GD_DictConstants.PHONE, car.getString("carId"), "4", "1010", isGroup, loginId, "用户" + loginId,
                "12312676554", "116.37", "39.91", "西单办公区", loginId, "4", "西单办公区", car.getString("carPlates")));
        return new JSONObject(answer).getJSONObject("data").getString("orderNo");
    }

    /** The signed-in user's use-car application, approved by auditor 16040. */
    public static void approvedApplication(String loginId, String reason) throws Exception {
        signIn(loginId);
        GD_SelriToFuncLoader ev = BaseApplication.Companion.getEv_SelritoFunloader();
        call(ev.getApplyEgo(loginId, "2026-12-21 08:30", "16040", reason, "42", "4", "西单办公区", "4", "西单办公区"));
        JSONArray pending = new JSONObject(call(ev.getAuditList("0", "16040", "100", "1"))).getJSONArray("data");
        for (int i = 0; i < pending.length(); i++) {
            if (pending.getJSONObject(i).getString("applicant").equals(loginId)) {
                call(ev.getDeal(pending.getJSONObject(i).getString("id"), "100", ""));
            }
        }
    }

    /** Sends a car command (02 unlock, 04 return, 07 cancel ...) for the signed-in user's order. */
    public static String control(String orderNo, String command) {
        return call(BaseApplication.Companion.getGd_SelritoFunloader().carControl(GD_DictConstants.PHONE, orderNo, "116.37", "39.91",
                command, "42", GD_DictConstants.KEY_LOGIN_ID));
    }

    /** Lays the list out so its rows exist, as a screen would. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
