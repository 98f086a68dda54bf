/*
 * Calls DataPicker.singlePicker from a bridge thread with two options. It checks that picking the
 * second option and pressing the dialog's button answers the page with index 1.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataPickerTest {
    @Test
    public void singlePickerAnswersThePickedIndex() throws Exception {
        PluginHost host = new PluginHost(Cordova_SecondActivity.class, "file:///android_asset/www/views/Examine/list.html");
        // The argument holds an empty string, the items by name and a starting index of 0, and
        // execFromBridge runs the call on a thread named JavaBridge.
        assertTrue(host.execFromBridge("DataPicker", "singlePicker", "[[\"\", [{\"name\":\"同意\"},{\"name\":\"驳回\"}], 0]]"));
        // The dialog is shown through the main thread, so the looper runs before the test inspects
        // it.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's content holds one layout; its first child is the NumberPicker and its
        // second is the confirm control.
        ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        box = (ViewGroup) box.getChildAt(0);
        // Nothing is answered while the dialog is merely showing.
        assertEquals(0, host.results.size());
        ((NumberPicker) box.getChildAt(0)).setValue(1);
        box.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The picked position comes back as data.index, with success as the string "true".
        assertEquals("{\"data\":{\"index\":1},\"success\":\"true\"}", host.last().getMessage());
    }
}
