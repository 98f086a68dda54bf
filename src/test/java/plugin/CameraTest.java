/*
 * Follows an avatar through the Camera plug-in. The page's call opens a chooser dialog, 拍照 starts
 * the camera screen, and the shot goes on to the crop screen. The cropped file is uploaded, and
 * the page finally gets a success JSON whose data is the picture's URL on the server's origin.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtevia.evs.dalrinex.userCenter.Cordova_MyInfoActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.index.IndexActivity;
import com.yanzhenjie.album.ui.CameraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        // Stores a customerId in the "account" preferences before the plug-in runs.
        new ISPUtil(RuntimeEnvironment.getApplication(), "account").putStringValue("customerId", "c5");
        // A null url means the activity starts without a url extra.
        PluginHost host = new PluginHost(Cordova_MyInfoActivity.class, null);
        host.exec("Camera", "basis", "[[\"avatar\", \"\", \"upload\"]]");
        // The chooser dialog is posted to the main thread, so the looper runs before the test
        // looks for it.
        ShadowLooper.idleMainLooper();
        // Checks that the plug-in held by IndexActivity is this Camera.
        assertTrue(IndexActivity.Companion.getMCordovaPlugin() instanceof Camera);
        PickerTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        assertEquals(CameraActivity.class.getName(), shadowOf(host.activity()).getNextStartedActivity().getComponent().getClassName());
        // Plays the camera screen's callback with a photo path, which leads on to the crop screen
        // that cropped handles.
        CameraActivity.sResult.onAction(0, "/sdcard/DCIM/me.jpg");
        PickerTest.cropped(host.activity(), RuntimeEnvironment.getApplication().getFilesDir().getPath());
        // Waits for the first result, because the upload answers off the main thread.
        JSONObject reply = new JSONObject(host.await(1).getMessage());
        assertEquals("true", reply.getString("success"));
        // The data must be the server origin, then /cloud/pic/, then a numeric .jpg name.
        assertTrue(reply.getString("data"), reply.getString("data").matches(Server.shared().origin() + "/cloud/pic/\\d+\\.jpg"));
    }
}
