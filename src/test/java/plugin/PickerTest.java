/*
 * Tests two paths of the Picker plug-in from a Cordova page: an album image that is picked,
 * cropped and uploaded, and a QR code scan. Both start other screens and get their answers back as
 * results of the Cordova activity, which the shadow activity replays. click and cropped are shared
 * with CameraTest, which goes through the same dialog and crop steps.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.index.IndexActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.durban.DurbanActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Walks the view tree depth first and clicks every Button whose text equals text. Views that
     * are neither a Button nor a ViewGroup are skipped, and two buttons with the same text would
     * both be clicked.
     */
    static void click(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The crop screen's answer, handed back through the Cordova activity: the cropped file. */
    static void cropped(Activity host, String dir) throws Exception {
        // Takes the next screen started for a result, which must be the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DurbanActivity.class.getName(), crop.intent.getComponent().getClassName());
        File out = new File(dir, "cropped.jpg");
        // Writes a small file into dir so that the upload has something to read.
        Files.write(out.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ArrayList<String> list = new ArrayList<>();
        list.add(out.getPath());
        // Hands the crop back as RESULT_OK, with the file's path in a list under
        // "AlbumCrop.KEY_OUTPUT_IMAGE_LIST", so the plug-in goes on to upload it.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", list));
    }

    @Test
    public void albumPickCropAndUploadAnswerTheImage() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/MyApprove/index.html");
        host.exec("Picker", "date", "[[\"idcard\", \"\", \"upload\"]]");
        // The call opens a chooser dialog through the main thread, hence the idle.
        ShadowLooper.idleMainLooper();
        // Checks that the plug-in held by IndexActivity is this Picker.
        assertTrue(IndexActivity.Companion.getMCordovaPlugin() instanceof Picker);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        // 相册 starts the album screen.
        assertEquals(AlbumActivity.class.getName(), shadowOf(host.activity()).getNextStartedActivity().getComponent().getClassName());
        AlbumFile picked = new AlbumFile();
        picked.setPath("/sdcard/DCIM/id.jpg");
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(picked);
        // Plays the album screen's callback with one picked file, which sends it on to the crop
        // screen.
        AlbumActivity.sResult.onAction(0, files);
        cropped(host.activity(), RuntimeEnvironment.getApplication().getFilesDir().getPath());
        // The answer's data carries imgId, a relative cloud/pic path, and imgUrl, which is that
        // path on the server's origin.
        JSONObject image = new JSONObject(host.await(1).getMessage()).getJSONObject("data");
        assertTrue(image.getString("imgId").matches("cloud/pic/\\d+\\.jpg"));
        assertEquals(Server.shared().origin() + "/" + image.getString("imgId"), image.getString("imgUrl"));
    }

    @Test
    public void qrcodeScanResultComesBackThroughTheCordovaActivity() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/MyInfo/index.html");
        // Here the argument is a plain array holding "scan", not the nested array the other
        // actions take.
        host.exec("Picker", "qrcode", "[\"scan\"]");
        ShadowActivity.IntentForResult scan = shadowOf(host.activity()).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Replays the scanner's answer: result_type 1 and the scanned text.
        shadowOf(host.activity()).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "BUS-1"));
        // The page is answered during receiveResult itself, so no waiting is needed.
        assertEquals("{\"data\":\"BUS-1\",\"success\":\"true\"}", host.last().getMessage());
        // A toast also shows the text after the prefix 解析结果:.
        assertEquals("解析结果:BUS-1", ShadowToast.getTextOfLatestToast());
    }
}
