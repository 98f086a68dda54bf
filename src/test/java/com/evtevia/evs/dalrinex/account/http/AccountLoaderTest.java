package com.evtevia.evs.dalrinex.account.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static com.evtevia.evs.dalrinex.CoreTesting.newPhone;

import android.content.Context;

import com.evtevia.evs.dalrinex.CoreTesting;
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

import java.lang.reflect.Field;

import dalsania.module.ghttp.GD_RetrofitServiceManager;
import retrofit2.Retrofit;
import standin.AccountRoutes;
import standin.Server;

/**
 * The account calls through the app's own loaders, over HTTPS to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {
    private Context app;
    private AccountLoader loader;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the switch as WelcomeActivity stores it from app/cfg/aks: messages go through EncodeData
        new ISPUtil(app, "signal").putStringValue("ego", "on");
        loader = new AccountLoader(app);
    }

    @Test
    public void registerWithTheSmsCodeThenLogin() {
        String phone = CoreTesting.registeredUser(app, "abcd1234");
        LoginModel login = await(loader.loginImpl(phone, "abcd1234"));
        assertEquals("10000", login.getCode());
        assertEquals(phone, login.getData().getMobile());
        assertFalse(new ISPUtil(app, "account").getStringValue("cookie").isEmpty());
        assertEquals("10000", await(loader.findUserAPI(String.valueOf(login.getData().getId()))).getCode());
    }

    @Test
    public void refusesWrongPasswordUnknownUserAndWrongSmsCode() {
        String phone = CoreTesting.registeredUser(app, "abcd1234");
        assertEquals("20002", await(loader.loginImpl(phone, "abcd12345")).getCode());
        assertEquals("20001", await(loader.loginImpl(newPhone(), "abcd1234")).getCode());
        String other = newPhone();
        assertEquals("10000", await(loader.sendValidateImpl(other, "1")).getCode());
        String wrong = AccountRoutes.smsCode(other, "1").equals("000000") ? "000001" : "000000";
        assertEquals("20003", await(loader.registerImpl(other, "abcd1234", wrong, "")).getCode());
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        String phone = CoreTesting.registeredUser(app, "abcd1234");
        assertEquals("20002", await(loader.updatePwd(phone, "abcd12345", "other777")).get("code"));
        assertEquals("10000", await(loader.updatePwd(phone, "abcd1234", "other777")).get("code"));
        assertEquals("10000", await(loader.loginImpl(phone, "other777")).getCode());
    }

    @Test
    public void sessionOfAGdLoginCarriesToTheAccountCalls() {
        String phone = CoreTesting.registeredUser(app, "abcd1234");
        String answer = await(BaseApplication.Companion.getEv_SelritoFunloader().loginImpl(phone, "abcd1234"));
        assertEquals("10000", BaseApplication.Companion.getGson().fromJson(answer, HttpModel.class).getCode());
        IsUpdatePwdModel due = await(loader.isUpdatePwdInterface());
        assertEquals("10000", due.getCode());
        assertEquals("0", due.getData());
    }

    @Test
    public void baseUrlsFollowTheSettingAndStayTheCodesWhenUnset() throws Exception {
        assertEquals(System.getProperty("app.server") + "/appecm/appService/rest/ecmService/", baseUrl(new GD_RetrofitServiceManager(app, "gd")));
        System.clearProperty("app.server");
        try {
            assertEquals("http://sharego.example/appecm/appService/rest/ecmService/", baseUrl(new GD_RetrofitServiceManager(app, "gd")));
        } finally {
            System.setProperty("app.server", Server.shared().origin());
        }
    }

    private static String baseUrl(GD_RetrofitServiceManager manager) throws Exception {
        Field f = GD_RetrofitServiceManager.class.getDeclaredField("mRetrofit");
        f.setAccessible(true);
        return ((Retrofit) f.get(manager)).baseUrl().toString();
    }
}
