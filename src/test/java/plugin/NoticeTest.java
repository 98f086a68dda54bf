/*
 * Calls the Notice plug-in from a bridge thread and checks its toast and alert, then its handling
 * of bad input. toast answers "success". alert shows a dialog built from its arguments and echoes
 * them back to the page. An empty argument gets an error result, and an unknown action makes exec
 * return false.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String PAGE = "file:///android_asset/www/views/MyServer/index.html";

    @Test
    public void toastAndAlertShowTheirTexts() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, PAGE);
        assertTrue(host.execFromBridge("Notice", "toast", "[[\"已提交\", \"\", \"center\"]]"));
        // Shown by the main thread: nothing before its looper runs (the Toast is kept across calls).
        assertEquals(0, ShadowToast.shownToastCount());
        // Running the main looper is what makes the toast appear.
        ShadowLooper.idleMainLooper();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // The toast answers with the plain string success.
        assertEquals("success", host.last().getStrMessage());

        // The message is the second argument and the positive button's label is the fourth.
        assertTrue(host.execFromBridge("Notice", "alert", "[[\"客服\", \"400-800\", \"取消\", \"确定\"]]"));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("400-800", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The alert answers before any button is pressed, echoing its whole argument list.
        assertEquals("[\"客服\",\"400-800\",\"取消\",\"确定\"]", host.last().getMessage());
        // The negative button dismisses the dialog once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyArgumentIsReportedAndUnknownActionRefused() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, PAGE);
        host.exec("Notice", "toast", "[[]]");
        // An empty list as the argument gives an ERROR result with this fixed message.
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.last().getStatus());
        assertEquals("Expected one non-empty string argument.", host.last().getStrMessage());
        // vibrate is not a Notice action, so execute returns false.
        assertFalse(host.exec("Notice", "vibrate", "[[]]"));
    }
}
