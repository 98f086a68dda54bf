/*
 * Robolectric tests of DateTimePickFragment that check a time picked for today must be at least
 * two minutes ahead of now. The @Before method shows the fragment over a bare FragmentActivity and
 * records each finished pick in picked. It then turns the date picker to tomorrow and back, so the
 * time picker appears for today. Each test reads root and now from that setup, sets or checks the
 * time picker, and clicks the finish button.
 */
package selrito.module.fragment.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galdatro.shandong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selrito.module.impl.OnSelectedDateListener;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickFragmentTest {

    /**
     * Each pick the listener reports, stored as date + "/" + inputType; a refused pick leaves it
     * empty, and an accepted one adds exactly one entry.
     */
    private final List<String> picked = new ArrayList<>();
    private View root;
    private Calendar now;

    @Before
    public void showNow() throws InterruptedException {
        // Two minutes past 23:58 is tomorrow, which today's time picker can't show: begin after midnight.
        Calendar clock = Calendar.getInstance();
        // Minutes left until midnight: at 23:58 this is 1440 - 1380 - 58 = 2, which is within the
        // margin of 3, so the thread sleeps 120000 ms first.
        int minutesLeft = 24 * 60 - clock.get(Calendar.HOUR_OF_DAY) * 60 - clock.get(Calendar.MINUTE);
        if (minutesLeft <= 3) {
            Thread.sleep(minutesLeft * 60000L);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 1 passed here is the inputType that the listener gets back, which is why the
        // expected entry ends in "/1".
        DateTimePickFragment fragment = DateTimePickFragment.Companion.newInstance("用车时间", 1);
        fragment.addDateSelectListener(new OnSelectedDateListener() {
            @Override
            public void onDateSelectFinish(String year, String month, String day, String hour, String minute, String date, int inputType) {
                picked.add(date + "/" + inputType);
            }
        });
        fragment.show(host.getSupportFragmentManager(), "time");
        // Runs the pending fragment transaction, so getView() below returns the inflated layout.
        ShadowLooper.idleMainLooper();
        // Read after the dialog is up; both tests measure the two minutes from this moment.
        now = Calendar.getInstance();
        root = fragment.getView();
        // the user turns to tomorrow and back to today: the time picker comes, two minutes ahead
        DatePicker date = root.findViewById(R.id.datePicker);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void todayTwoMinutesAheadIsTaken() {
        TimePicker time = root.findViewById(R.id.timePicker);
        assertEquals(View.VISIBLE, time.getVisibility());
        Calendar ahead = (Calendar) now.clone();
        ahead.add(Calendar.MINUTE, 2);
        // Expected minute is now plus two, with the Calendar carrying over the hour: at 10:59 it
        // is 11:01, minute 1.
        assertEquals(ahead.get(Calendar.MINUTE), (int) time.getMinute());
        root.findViewById(R.id.finishBtn).performClick();
        assertEquals(1, picked.size());
        // The entry itself is the failure message; the expected suffix is " HH:mm/1", for example
        // " 11:01/1".
        assertTrue(picked.get(0), picked.get(0).endsWith(String.format(" %02d:%02d/1", ahead.get(Calendar.HOUR_OF_DAY), ahead.get(Calendar.MINUTE))));
    }

    @Test
    public void lessThanTwoMinutesAheadIsRefused() {
        ((TimePicker) root.findViewById(R.id.timePicker)).setHour(now.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) root.findViewById(R.id.timePicker)).setMinute(now.get(Calendar.MINUTE) + 1);
        root.findViewById(R.id.finishBtn).performClick();
        // One minute ahead is too soon: the toast is shown and the listener is never called.
        assertEquals("请提前当前时间2分钟选择", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());
    }
}
