/*
 * Sends a prepay answer to WeChat Pay through the payment centre with no WeChat installed. It
 * checks that the app records a pay state, shows the toast asking for a supported WeChat version,
 * and starts no activity.
 */
package dalrinex.evs.sgcc.com.paymodule.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dalsania.module.gcommon.GD_DictConstants;
import dalsania.module.gcustom.WXPayCenter;
import selrito.module.model.PayOrderModel_wx;

@RunWith(RobolectricTestRunner.class)
public class WXPayUtilsTest {

    @Test
    public void prepayAnswerGoesToWeChatWhichIsNotInstalledHere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String prepay = "{\"appid\":\"wx0a1b2c3d4e5f6071\",\"partnerid\":\"1230000109\","
                + "\"prepayid\":\"wx1217185930a1b2c3d4e5f60718293a\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n0nce4pay7test2q\",\"timestamp\":1797530000,"
                + "\"sign\":\"3F1E0A9C55D24B7F8E6A1B2C3D4E5F60\"}";
        // The app's own Gson parses the JSON, so the field names must match what
        // `PayOrderModel_wx` maps.
        PayOrderModel_wx model = BaseApplication.Companion.getGson().fromJson(prepay, PayOrderModel_wx.class);

        WXPayCenter.getInstance(WXAPIFactory.createWXAPI(activity, GD_DictConstants.APP_ID, false))
                .payByWeChat(model, activity);
        ShadowLooper.idleMainLooper();

        // The pay state is set to 1 even though the payment cannot go ahead.
        assertEquals(1, BaseApplication.Companion.getPayState());
        // The app id in the prepay JSON must equal the constant used to create the API.
        assertEquals("wx0a1b2c3d4e5f6071", GD_DictConstants.APP_ID);
        assertEquals("请您下载支持支付的微信版本", ShadowToast.getTextOfLatestToast());
        // No activity may be started when WeChat is not installed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
