package com.evtevia.evs.dalrinex.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ADActivity open() {
        ArrayList<String> cached = new ArrayList<>();
        cached.add(app.getCacheDir() + "/ad1.png");
        Intent intent = new Intent(app, ADActivity.class).putExtra("cachearr", cached);
        return Robolectric.buildActivity(ADActivity.class, intent).setup().get();
    }

    private void assertHomeOpened() {
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void countdownOpensHome() {
        ADActivity activity = open();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("3后 跳过", ((TextView) activity.findViewById(R.id.timeView)).getText().toString());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertHomeOpened();
    }

    @Test
    public void tapSkipsOnce() {
        ADActivity activity = open();
        activity.findViewById(R.id.timeView).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertHomeOpened();
    }
}
