/*
 * Runs UserInfoService under Robolectric and checks what its refresh writes into the "account"
 * preferences, which the test reads and writes through the same ISPUtil store. start creates and
 * starts the service and idles the main looper so its posted work can run. The tests then poll
 * with waitFor because the answers arrive asynchronously. One test prepares a logged-in user in a
 * company with one message; the other stores an unknown customer and expects polling to stop.
 */
package com.evtevia.evs.dalrinex.account;

import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static com.evtevia.evs.dalrinex.CoreTesting.registeredUser;
import static com.evtevia.evs.dalrinex.CoreTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.evtevia.evs.dalrinex.model.LoginModel;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ISPUtil account = new ISPUtil(app, "account");

    private UserInfoService start() {
        // startCommand passes flags 0 and start id 1; the 10-second idle runs any delayed
        // main-thread tasks the service posts when it starts.
        UserInfoService service = Robolectric.buildService(UserInfoService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return service;
    }

    @Test
    public void refreshWritesTheAccountValues() {
        String phone = registeredUser(app, "pass12345");
        LoginModel login = await(new AccountLoader(app).loginImpl(phone, "pass12345"));
        // The id has to be stored before start, since the service works from the stored
        // customerId, as the second test shows.
        account.putStringValue("customerId", String.valueOf(login.getData().getId()));
        // the operator side puts the user in a company and sends a message after the log-in
        AccountRoutes.joinCompany(phone, 1, "综合部", true, false);
        AccountRoutes.sendMessage(phone);

        UserInfoService service = start();
        // Waits until messagesize reaches 1, the single message sent above; the other values are
        // asserted only after that.
        waitFor("the refresh", () -> account.getIntValue("messagesize") == 1);
        assertEquals("1", account.getStringValue("iscompany"));
        assertEquals("1", account.getStringValue("companyShareFlag"));
        assertEquals(1, account.getIntValue("templateorder"));
        assertEquals(String.valueOf(login.getData().getId()), account.getStringValue("customerId"));
        assertTrue(service.isContinue());
    }

    @Test
    public void unknownCustomerStopsThePolling() {
        account.putStringValue("customerId", "999999");
        UserInfoService service = start();
        waitFor("the refusal", () -> !service.isContinue());
    }
}
