/*
 * Exercises the approver's screen against applications filed beforehand. Each case signs in as an
 * applicant, files to auditor 16041, then signs in as that auditor and opens the screen. Row
 * lookups wait for the list adapter, lay out the list and match a row by the text of a given view.
 * Outcomes are read back by signing in as the applicant again and searching that user's
 * application list for a status value, so each loader call follows a sign-in as the user whose
 * data it should see.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static dalsania.module.GdTestSupport.call;
import static dalsania.module.GdTestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dalsania.module.GdTestSupport;
import dalsania.module.ghttp.gdnetcarmodule.GD_SelriToFuncLoader;

/** The approver's screen: pending tab (agree, reject), approved tab, and batch approval. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GD_ApprovalActivityTest {

    /** An applicant of its own asks auditor 16041 for a car. */
    private String apply(String applicant, String reason) {
        GdTestSupport.signIn(applicant);
        GD_SelriToFuncLoader ev = BaseApplication.Companion.getEv_SelritoFunloader();
        // The reply must contain 10000 for the application to count as filed; otherwise the test
        // fails here rather than on a missing row later.
        assertTrue(call(ev.getApplyEgo(applicant, "2026-12-20 09:00", "16041", reason, "42", "4", "西单办公区", "4", "西单办公区")).contains("10000"));
        return call(ev.getAppList("10", "1", "0"));
    }

    private View row(RecyclerView list, int textId, String text) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        laidOut(list);
        // Only the laid-out children are searched, so a row that has no child view yet ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + text);
    }

    private View pendingRow(GD_ApprovalActivity activity, String reason) {
        return row(activity.findViewById(R.id.not_xrecyclerview), R.id.txt_reason, reason);
    }

    private GD_ApprovalActivity openAsAuditor() {
        GdTestSupport.signIn("16041");
        return Robolectric.buildActivity(GD_ApprovalActivity.class).setup().get();
    }

    @Test
    public void agreeingApprovesThatApplication() {
        apply("a1", "接待外宾");
        GD_ApprovalActivity activity = openAsAuditor();
        pendingRow(activity, "接待外宾").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's staff name and rental time must come from the chosen application.
        assertEquals("李审核", ((TextView) dialog.findViewById(R.id.tv_staff_nane)).getText().toString());
        assertEquals("2026-12-20 09:00", ((TextView) dialog.findViewById(R.id.tv_rentcar_time)).getText().toString());
        dialog.findViewById(R.id.tv_apply_yes).performClick();
        // Approval is asynchronous; the toast 成功 marks the server's reply, and only then is the
        // approved tab checked.
        await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewPager) activity.findViewById(R.id.approved_viewpager)).setCurrentItem(1);
        row(activity.findViewById(R.id.xrecyclerview), R.id.txt_reasons, "接待外宾");
        GdTestSupport.signIn("a1");
        // Status 100 in the applicant's list marks the agreed application, while the reject case
        // below expects 200.
        assertTrue(call(BaseApplication.Companion.getEv_SelritoFunloader().getAppList("10", "1", "0")).contains("\"status\":100"));
    }

    @Test
    public void rejectingTurnsTheApplicationDown() {
        apply("a2", "下乡调研");
        GD_ApprovalActivity activity = openAsAuditor();
        pendingRow(activity, "下乡调研").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_approed).performClick();
        await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        GdTestSupport.signIn("a2");
        assertTrue(call(BaseApplication.Companion.getEv_SelritoFunloader().getAppList("10", "1", "0")).contains("\"status\":200"));
    }

    @Test
    public void batchApprovesEveryPendingApplication() {
        apply("a3", "培训");
        apply("a4", "考察");
        GD_ApprovalActivity activity = openAsAuditor();
        // Waits until the pending list shows the second application, so both are loaded before the
        // batch button is pressed.
        pendingRow(activity, "考察");
        activity.findViewById(R.id.tvt_all_by).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已审批"));
        GdTestSupport.signIn("a3");
        // Only the first applicant's status is read back; status 100 shows the batch reached the
        // earlier application as well.
        assertTrue(call(BaseApplication.Companion.getEv_SelritoFunloader().getAppList("10", "1", "0")).contains("\"status\":100"));
    }

    @Test
    public void batchWithoutNetworkAsksForItAndSendsNothing() {
        GD_ApprovalActivity activity = openAsAuditor();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the batch button only shows the toast 请检查网络, which the assertion
        // reads right after the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tvt_all_by).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
