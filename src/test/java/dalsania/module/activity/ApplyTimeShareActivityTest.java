/*
 * Checks the applicant's list of car applications. The shared test support first creates one
 * approved application, then this test files a newer pending one. Only the approved row's button
 * may start a booking, and that booking must be a company booking for the applicant.
 */
package dalsania.module.activity;

import static dalsania.module.GdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import dalsania.module.GdTestSupport;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApplyTimeShareActivityTest {

    @Test
    public void approvedApplicationLeadsToBookingForTheCompany() throws Exception {
        GdTestSupport.approvedApplication("ap1", "会议");
        // Files a second application for the same applicant after the approved one, so the list
        // holds two rows and the newer, pending one comes first.
        GdTestSupport.call(BaseApplication.Companion.getEv_SelritoFunloader().getApplyEgo("ap1", "2026-12-22 10:00", "16041", "接待", "42", "4", "西单办公区", "4", "西单办公区"));
        ApplyTimeShareActivity activity = Robolectric.buildActivity(ApplyTimeShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.apply_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Rows are read only after laidOut returns the list, since child views are looked up on
        // it; the second row is read from the same pass.
        TextView newest = GdTestSupport.laidOut(list).getChildAt(0).findViewById(R.id.tv_star_car);
        TextView approved = list.getChildAt(1).findViewById(R.id.tv_star_car);
        assertEquals("审核中", newest.getText().toString());
        assertEquals("立即用车", approved.getText().toString());
        // Both buttons are clicked, but only one activity may start: the pending row's button
        // starts nothing, which the final null check confirms.
        newest.performClick();
        approved.performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarreservationActivity.class.getName(), booking.getComponent().getClassName());
        // isGroup 01 marks the company path, whereas the personal booking tests open the booking
        // screen with 02.
        assertEquals("01", booking.getStringExtra("isGroup"));
        assertEquals("ap1", booking.getStringExtra("applicant"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
