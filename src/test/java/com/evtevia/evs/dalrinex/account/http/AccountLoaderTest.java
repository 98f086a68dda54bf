/*
 * Logs a newly registered user in through the application-wide loader from BaseApplication. It
 * then calls isUpdatePwdInterface on a separate AccountLoader and expects code "10000" with data
 * "0", showing that the session of the first login reaches the second loader. setUp stores the
 * "ego" switch before the loader is created.
 */
package com.evtevia.evs.dalrinex.account.http;

import static org.junit.Assert.assertEquals;
import static com.evtevia.evs.dalrinex.CoreTesting.await;

import android.content.Context;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.model.IsUpdatePwdModel;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void sessionOfAGdLoginCarriesToTheAccountCalls() {
        String phone = CoreTesting.registeredUser(app, "abcd1234");
        String answer = await(BaseApplication.Companion.getEv_SelritoFunloader().loginImpl(phone, "abcd1234"));
        // The login answer is raw JSON text, so it is parsed with the app's Gson into HttpModel
        // just to read its code.
        assertEquals("10000", BaseApplication.Companion.getGson().fromJson(answer, HttpModel.class).getCode());
        IsUpdatePwdModel due = await(loader.isUpdatePwdInterface());
        assertEquals("10000", due.getCode());
        assertEquals("0", due.getData());
    }
}
