/*
 * Robolectric tests that call AuditFuncLoader directly and block on each Observable with
 * CoreTesting.await. The first test fetches the switch, keeps its "ego" value in the "signal"
 * preferences, and starts the handshake. It then expects the version call to return the app's own
 * version code. The second test resolves a city from coordinates and registers a welcome ad for
 * it. It expects that ad back for type "1" and an empty list for type "3".
 */
package selrito.module.http.auditmodule;

import static com.evtevia.evs.dalrinex.CoreTesting.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evtevia.evs.dalrinex.model.AdveriseBean;
import com.evtevia.evs.dalrinex.model.SwitchBean;
import com.evtevia.evs.dalrinex.utils.DeviceUtils;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountRoutes;

/**
 * The calls WelcomeActivity and the home screen make through AuditFuncLoader, over HTTPS to the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeCallsTest {
    @Test
    public void switchThenVersionThroughEncodeData() {
        Context app = RuntimeEnvironment.getApplication();
        AuditFuncLoader loader = new AuditFuncLoader(app);
        SwitchBean sw = await(loader.getSwitch());
        assertEquals("10000", sw.getCode());
        assertEquals("on", sw.getData().getEgo());
        // as WelcomeActivity keeps it: the next calls go through EncodeData
        new ISPUtil(app, "signal").putStringValue("ego", sw.getData().getEgo());
        // Started only after "ego" is saved and before getVersion, keeping the order the screens
        // use.
        loader.startAutoHandshake();
        assertEquals(String.valueOf(DeviceUtils.getCurrentAppVersionCode(app)),
                await(loader.getVersion()).getData().getVersionCode());
    }

    @Test
    public void cityOfTheLocationAndItsAds() {
        AuditFuncLoader loader = new AuditFuncLoader(RuntimeEnvironment.getApplication());
        // The city id comes from the location lookup, not a fixed value, so the ad route and both
        // queries use whatever id the server returns.
        String cityId = String.valueOf(await(loader.gpsCity("36.66", "117.10")).getData().id);
        AccountRoutes.addAd(cityId, "1", "upload/ad/welcome-" + cityId + ".png");
        AdveriseBean ads = await(loader.getWelAD(cityId, "1"));
        assertEquals("upload/ad/welcome-" + cityId + ".png", ads.getData().getList().get(0).getAndroidImgUrl());
        assertEquals(0, await(loader.getWelAD(cityId, "3")).getData().getList().size());
    }
}
