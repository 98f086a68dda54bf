/*
 * Tests the duration-package picker and the price-rule dialog. The picker receives the package
 * model as a JSON string extra and splits its packages into an available and an unavailable list.
 * The tests feed it the server's packages, or the JSON text null, and check single packages parsed
 * from hand-written JSON directly. The rule dialog is shown on a bare activity and checked through
 * its WebView's last loaded URL.
 */
package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Calendar;

import sylevex.dalsania.module.dialog.RuleDialog;
import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.model.PayPackageModel;

/** Duration packages for enterprise use (valid by their dates and Quartz periods) and the price rules. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PackageAndRuleTest {

    /**
     * Every picker is opened for city 1 and category 1 with the model already serialized, and the
     * tests read its lists right after setup without waiting.
     */
    private static PackageListActivity open(String packageModelJson) {
        Intent intent = new Intent(app(), PackageListActivity.class).putExtra("cityId", "1").putExtra("categoryId", "1")
                .putExtra("packageModel", packageModelJson);
        return Robolectric.buildActivity(PackageListActivity.class, intent).setup().get();
    }

    @Test
    public void packagesOnSaleNowArePickedAndTheEndedOneIsNot() {
        // The model is fetched once, then turned back into JSON, the form the screen takes it in.
        PayPackageModel model = await(new TimeShareFuncLoader(app()).getPayPackage("1", "1"));
        PackageListActivity a = open(new Gson().toJson(model));
        RecyclerView available = a.findViewById(R.id.availableRV);
        RecyclerView unavailable = a.findViewById(R.id.unavailableRV);
        // Two packages are on sale now and one has ended.
        assertEquals(2, available.getAdapter().getItemCount());
        assertEquals(1, unavailable.getAdapter().getItemCount());
        available.measure(0, 0);
        available.layout(0, 0, 1000, 1000);
        // The second available row shows the 6-hour package; tapping it and then OK returns it as
        // JSON with id 11.
        assertEquals("6.0小时套餐", ((TextView) available.getChildAt(1).findViewById(R.id.tv_length)).getText().toString());
        tap(available.getChildAt(1));
        tap(a.findViewById(R.id.okBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PayPackageModel.Package picked = new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("selectedPackage"), PayPackageModel.Package.class);
        assertEquals(11, picked.id);
    }

    @Test
    public void aPackageMustLieWithinItsPeriodsFromStartToEnd() {
        // Day-of-month is ? and day-of-week lists all seven days, so each period recurs every day.
        String week = "? * MON,TUE,WED,THU,FRI,SAT,SUN";
        Calendar tenOClock = Calendar.getInstance();
        tenOClock.set(Calendar.HOUR_OF_DAY, 10);
        tenOClock.set(Calendar.MINUTE, 0);
        // startTime 0 and endTime Long.MAX_VALUE keep the date range from deciding, so only the
        // period does. A 24-long package starting at 10:00 runs past the 18:00 end of the
        // 08:00–18:00 period and is refused. Gson parses these strings leniently, which allows the
        // unquoted keys and single quotes.
        String daytime = "{startTime:0,endTime:" + Long.MAX_VALUE + ",length:24,packagePeriodList:[{startCron:'0 0 8 " + week + "',endCron:'0 0 18 " + week + "'}]}";
        assertFalse(new Gson().fromJson(daytime, PayPackageModel.Package.class).isValidAtTime(tenOClock.getTimeInMillis()));
        // The period 00:00:00 to 23:59:59 spans each whole day, and a 48-long package from 10:00
        // is accepted.
        String allDay = "{startTime:0,endTime:" + Long.MAX_VALUE + ",length:48,packagePeriodList:[{startCron:'0 0 0 " + week + "',endCron:'59 59 23 " + week + "'}]}";
        assertTrue(new Gson().fromJson(allDay, PayPackageModel.Package.class).isValidAtTime(tenOClock.getTimeInMillis()));
    }

    @Test
    public void noPackagesShowsBothEmptyNotes() {
        // The JSON text null gives no model, so both lists show their empty notes.
        PackageListActivity a = open("null");
        assertEquals(View.VISIBLE, a.findViewById(R.id.availableNoData).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unavailableNoData).getVisibility());
        tap(a.findViewById(R.id.okBtn));
        // OK with nothing chosen still returns, carrying the text null as the selected package.
        assertEquals("null", shadowOf(a).getResultIntent().getStringExtra("selectedPackage"));
    }

    @Test
    public void ruleDialogLoadsThePriceRulesAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RuleDialog dialog = new RuleDialog(host);
        dialog.show();
        WebView page = dialog.findViewById(R.id.wv_content);
        // The page address is the app.server system property followed by the price-rule path.
        assertEquals(System.getProperty("app.server") + "/apego/jsp/common/priceRule.jsp", shadowOf(page).getLastLoadedUrl());
        tap(dialog.findViewById(R.id.btn));
        assertFalse(dialog.isShowing());
    }
}
