/*
 * Drives the reason-picking screen through Robolectric in the two modes set by the "zindex" extra.
 * In mode 1 a picked reason comes back under RESULT_OK, with any typed text added in angle
 * brackets. In mode 2 the chosen auditor comes back as a serializable under result code 2. A third
 * case checks that confirming with nothing picked keeps the screen open and shows a toast. Each
 * test waits for the list to fill before it touches a row.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static dalsania.module.GdTestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.evtevia.evs.dalrinex.account.http.AccountLoader;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import dalsania.module.GdTestSupport;
import dalsania.module.gmodel.GD_AuditorInfo;
import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_ReasonCarActivityTest {

    /**
     * Signs in and then runs the full create/start/resume lifecycle, with the mode carried in the
     * "zindex" extra.
     */
    private GD_ReasonCarActivity open(int mode) {
        GdTestSupport.signIn("r1");
        return Robolectric.buildActivity(GD_ReasonCarActivity.class, new Intent().putExtra("zindex", mode)).setup().get();
    }

    private RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter is set and filled asynchronously, so this polls until at least one row
        // exists; before that, getChildAt would find nothing.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Hands back the list after layout, so that getChildAt yields real row views.
        return laidOut(list);
    }

    @Test
    public void reasonWithFreeTextGoesBack() {
        GD_ReasonCarActivity activity = open(1);
        // Row 1 is the second reason. Its label is checked before the click, so a reordered list
        // fails here rather than at the result.
        RadioButton second = rows(activity).getChildAt(1).findViewById(R.id.reason_button);
        assertEquals("会议", second.getText().toString());
        second.performClick();
        ((EditText) activity.findViewById(R.id.edt_aboutfeed_advice)).setText("季度总结");
        activity.findViewById(R.id.btn_aboutfeed_cnf).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result joins the label and the typed text as label<text>: 会议 and 季度总结 give 会议<季度总结>.
        assertEquals("会议<季度总结>", shadowOf(activity).getResultIntent().getStringExtra("zindex"));
    }

    @Test
    public void auditorGoesBackAsTheChosenPerson() {
        // the auditors of the logged-in customer's department
        String phone = CoreTesting.registeredUser(RuntimeEnvironment.getApplication(), "pass12345");
        AccountRoutes.joinCompany(phone, 1, "综合部", false, false);
        // Logs the new account in and waits for that to finish, so its company membership is in
        // place before the screen loads.
        CoreTesting.await(new AccountLoader(RuntimeEnvironment.getApplication()).loginImpl(phone, "pass12345"));
        GD_ReasonCarActivity activity = open(2);
        // Picks the first auditor row and confirms it.
        rows(activity).getChildAt(0).findViewById(R.id.reason_button).performClick();
        activity.findViewById(R.id.btn_aboutfeed_cnf).performClick();
        // Auditor mode finishes with the literal result code 2 rather than RESULT_OK.
        assertEquals(2, shadowOf(activity).getResultCode());
        // The auditor comes back as a whole serialized object under "serializablelist", not as a
        // string.
        GD_AuditorInfo auditor = (GD_AuditorInfo) shadowOf(activity).getResultIntent().getSerializableExtra("serializablelist");
        assertEquals("16040", auditor.getAuditorId());
        assertEquals("王审核", auditor.getAuditorName());
    }

    @Test
    public void confirmWithoutAReasonStaysAndSaysSo() {
        GD_ReasonCarActivity activity = open(1);
        // Only waits for the rows; no reason is selected before confirming.
        rows(activity);
        activity.findViewById(R.id.btn_aboutfeed_cnf).performClick();
        // With no reason chosen, the activity must not finish, and it explains why with a toast.
        assertFalse(activity.isFinishing());
        assertEquals("请选择用车理由", ShadowToast.getTextOfLatestToast());
    }
}
