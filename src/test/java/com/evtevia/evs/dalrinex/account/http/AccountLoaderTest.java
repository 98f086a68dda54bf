package com.evtevia.evs.dalrinex.account.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.model.IsUpdatePwdModel;
import com.evtevia.evs.dalrinex.model.LoginModel;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import dalsania.module.ghttp.GD_RetrofitServiceManager;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import standin.AccountRoutes;
import standin.Server;

/**
 * The account calls through the app's own loaders, over HTTPS to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {
    static final Server SERVER = Server.shared();

    private Context app;
    private AccountLoader loader;
    private static int phones;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the switch as WelcomeActivity stores it from app/cfg/aks: messages go through EncodeData
        new ISPUtil(app, "signal").putStringValue("ego", "on");
        loader = new AccountLoader(app);
    }

    /** Waits for the call while the main looper runs, as the app's observeOn(main) needs. */
    static <T> T await(Observable<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        assertNotNull("no answer", result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    static String newPhone() {
        return String.format("139%08d", (int) (System.nanoTime() % 100000000L) + phones++);
    }

    String register(String phone, String password) {
        assertEquals("10000", await(loader.sendValidateImpl(phone, "1")).getCode());
        HttpModel registered = await(loader.registerImpl(phone, password, AccountRoutes.smsCode(phone, "1"), ""));
        assertEquals(registered.getMessage(), "10000", registered.getCode());
        return phone;
    }

    @Test
    public void registerWithTheSmsCodeThenLogin() {
        String phone = register(newPhone(), "abcd1234");
        LoginModel login = await(loader.loginImpl(phone, "abcd1234"));
        assertEquals("10000", login.getCode());
        assertEquals(phone, login.getData().getMobile());
        assertFalse(new ISPUtil(app, "account").getStringValue("cookie").isEmpty());
        assertEquals("10000", await(loader.findUserAPI(String.valueOf(login.getData().getId()))).getCode());
    }

    @Test
    public void refusesWrongPasswordUnknownUserAndWrongSmsCode() {
        String phone = register(newPhone(), "abcd1234");
        assertEquals("20002", await(loader.loginImpl(phone, "abcd12345")).getCode());
        assertEquals("20001", await(loader.loginImpl(newPhone(), "abcd1234")).getCode());
        String other = newPhone();
        assertEquals("10000", await(loader.sendValidateImpl(other, "1")).getCode());
        String wrong = AccountRoutes.smsCode(other, "1").equals("000000") ? "000001" : "000000";
        assertEquals("20003", await(loader.registerImpl(other, "abcd1234", wrong, "")).getCode());
    }

    @Test
    public void forgottenPasswordWithSmsCodeThenModifyPassword() {
        String phone = register(newPhone(), "abcd1234");
        assertEquals("10000", await(loader.sendValidateImpl(phone, "2")).getCode());
        assertEquals("10000", await(loader.forgetPWDImpl(phone, AccountRoutes.smsCode(phone, "2"), "newpass99")).getCode());
        assertEquals("20002", await(loader.updatePwd(phone, "abcd1234", "other777")).get("code"));
        assertEquals("10000", await(loader.updatePwd(phone, "newpass99", "other777")).get("code"));
        assertEquals("10000", await(loader.loginImpl(phone, "other777")).getCode());
    }

    @Test
    public void sessionOfAGdLoginCarriesToTheAccountCalls() {
        String phone = register(newPhone(), "abcd1234");
        String answer = await(BaseApplication.Companion.getEv_SelritoFunloader().loginImpl(phone, "abcd1234"));
        assertEquals("10000", BaseApplication.Companion.getGson().fromJson(answer, HttpModel.class).getCode());
        IsUpdatePwdModel due = await(loader.isUpdatePwdInterface());
        assertEquals("10000", due.getCode());
        assertEquals("0", due.getData());
    }

    @Test
    public void baseUrlsFollowTheSettingAndStayTheCodesWhenUnset() throws Exception {
        assertEquals(SERVER.origin() + "/appecm/appService/rest/ecmService/", baseUrl(new GD_RetrofitServiceManager(app, "gd")));
        System.clearProperty("app.server");
        try {
            assertEquals("http://sharego.example/appecm/appService/rest/ecmService/", baseUrl(new GD_RetrofitServiceManager(app, "gd")));
        } finally {
            System.setProperty("app.server", SERVER.origin());
        }
    }

    private static String baseUrl(GD_RetrofitServiceManager manager) throws Exception {
        Field f = GD_RetrofitServiceManager.class.getDeclaredField("mRetrofit");
        f.setAccessible(true);
        return ((Retrofit) f.get(manager)).baseUrl().toString();
    }
}
