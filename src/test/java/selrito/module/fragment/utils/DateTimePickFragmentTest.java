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

    private final List<String> picked = new ArrayList<>();
    private View root;
    private Calendar now;

    @Before
    public void showNow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DateTimePickFragment fragment = DateTimePickFragment.Companion.newInstance("用车时间", 1);
        fragment.addDateSelectListener(new OnSelectedDateListener() {
            @Override
            public void onDateSelectFinish(String year, String month, String day, String hour, String minute, String date, int inputType) {
                picked.add(date + "/" + inputType);
            }
        });
        fragment.show(host.getSupportFragmentManager(), "time");
        ShadowLooper.idleMainLooper();
        now = Calendar.getInstance();
        root = fragment.getView();
        // the user turns to tomorrow and back to today: the time picker comes, two minutes ahead
        DatePicker date = root.findViewById(R.id.datePicker);
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void todayTwoMinutesAheadIsTaken() {
        TimePicker time = root.findViewById(R.id.timePicker);
        assertEquals(View.VISIBLE, time.getVisibility());
        int minute = now.get(Calendar.MINUTE) + 2;
        assertEquals(minute, (int) time.getMinute());
        root.findViewById(R.id.finishBtn).performClick();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0), picked.get(0).endsWith(String.format(" %02d:%02d/1", now.get(Calendar.HOUR_OF_DAY), minute)));
    }

    @Test
    public void lessThanTwoMinutesAheadIsRefused() {
        ((TimePicker) root.findViewById(R.id.timePicker)).setMinute(now.get(Calendar.MINUTE) + 1);
        root.findViewById(R.id.finishBtn).performClick();
        assertEquals("请提前当前时间2分钟选择", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());
    }
}
