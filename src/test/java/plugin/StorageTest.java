/*
 * Robolectric tests of the Storage plugin, driven through PluginHost on the my-info page. Each
 * exec sends an action with a JSON argument array, and host.last() returns the page's latest
 * answer. The tests read the "account" preferences directly through ISPUtil to check what set and
 * del wrote there. The logout keys of del are checked for clearing that store and starting the
 * login screen.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evtevia.evs.dalrinex.account.LoginActivity;
import com.evtevia.evs.dalrinex.account.UserInfoService;
import com.evtevia.evs.dalrinex.userCenter.Cordova_MyInfoActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Used to open the same "account" preferences the plugin writes, so the test can check them
     * without going through the plugin.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setGetAndDeleteInTheAccountPreferences() throws Exception {
        PluginHost host = new PluginHost(Cordova_MyInfoActivity.class, null);
        // Before any set, getting userInfo answers only success false, with no data member.
        host.exec("Storage", "get", "[[\"userInfo\"]]");
        assertEquals("{\"success\":\"false\"}", host.last().getMessage());
        // The inner array holds the key and then the value. The value is itself JSON, so its
        // quotes are escaped twice: once for the JSON string and once for Java.
        host.exec("Storage", "set", "[[\"userInfo\", \"{\\\"name\\\":\\\"张三\\\"}\"]]");
        assertEquals("{\"success\":\"true\"}", host.last().getMessage());
        // userInfo is stored under the account key loginBean, not under its own name.
        assertEquals("{\"name\":\"张三\"}", new ISPUtil(app, "account").getStringValue("loginBean"));
        host.exec("Storage", "get", "[[\"userInfo\"]]");
        // get parses the stored string back into an object under data, rather than returning it as
        // text.
        assertEquals("{\"data\":{\"name\":\"张三\"},\"success\":\"true\"}", host.last().getMessage());
        host.exec("Storage", "get", "[[\"localPosition\"]]");
        // localPosition answers with a lat/lng object although this test never set it.
        assertEquals("{\"data\":{\"lat\":\"39.157849\",\"lng\":\"117.385919\"},\"success\":\"true\"}", host.last().getMessage());

        // Any other key, such as city, is stored under its own name and comes back as a plain
        // string in data.
        host.exec("Storage", "set", "[[\"city\", \"济南\"]]");
        host.exec("Storage", "get", "[[\"city\"]]");
        assertEquals("{\"data\":\"济南\",\"success\":\"true\"}", host.last().getMessage());
        host.exec("Storage", "del", "[[\"city\"]]");
        // After del, the preference reads as the empty string.
        assertEquals("", new ISPUtil(app, "account").getStringValue("city"));
        assertEquals("{\"success\":\"true\"}", host.last().getMessage());
        // An empty inner array, which carries no key, answers success false.
        host.exec("Storage", "get", "[[]]");
        assertEquals("{\"success\":\"false\"}", host.last().getMessage());
    }

    @Test
    public void logoutToHomeAndToLoginClearTheAccountAndOpenLogin() throws Exception {
        // Both logout keys go through the same steps. Each pass seeds customerId again, so every
        // pass checks the clearing anew.
        for (String way : new String[] {"logoutToHome", "logoutToLogin"}) {
            new ISPUtil(app, "account").putStringValue("customerId", "c1");
            // Each pass uses a fresh host, because the previous pass's activity is already
            // finishing.
            PluginHost host = new PluginHost(Cordova_MyInfoActivity.class, null);
            host.exec("Storage", "del", "[[\"" + way + "\"]]");
            assertEquals("", new ISPUtil(app, "account").getStringValue("customerId"));
            assertEquals(LoginActivity.class.getName(), shadowOf(host.activity()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(host.activity().isFinishing());
            if (way.equals("logoutToLogin")) {
                // Only logoutToLogin also stops UserInfoService.
                assertEquals(UserInfoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            }
        }
    }
}
