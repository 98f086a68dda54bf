/*
 * Checks that the Loading plug-in keeps a single progress dialog. A second show reuses the dialog
 * already showing instead of opening another, hide dismisses it, and none of the calls answers the
 * page.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void showThenHideTheOneDialog() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/Examine/list.html");
        host.exec("Loading", "show", "[[\"请稍后...\"]]");
        // The dialog is shown through the main thread, so its looper has to run first.
        ShadowLooper.idleMainLooper();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        host.exec("Loading", "show", "[[\"加载中\"]]");
        ShadowLooper.idleMainLooper();
        // After a second show with another message, it is the same instance and still showing.
        assertTrue(dialog == ShadowDialog.getLatestDialog() && dialog.isShowing());
        host.exec("Loading", "hide", "[[\"\"]]");
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // show and hide send no result back to the page.
        assertEquals(0, host.results.size());
    }
}
