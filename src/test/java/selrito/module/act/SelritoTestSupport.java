package selrito.module.act;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtevia.evs.dalrinex.CoreTesting;
import com.galdatro.shandong.index.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import selrito.module.fragment.Main_SelriToFragment;
import selrito.module.service.UnfinishedRefreshService;

/** Waits for what the app does on other threads, and opens the car-hailing tab, for the selrito tests. */
final class SelritoTestSupport {

    /** Runs the main looper until the condition holds (RxJava answers come from io threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10000, condition);
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A click as a user makes it, after the app's double-click guard (OnClickUtils reads the wall clock) has passed. */
    static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the row of a list at the position (laying the list out first). */
    static void clickRow(RecyclerView list, int position, int rowChildId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        click(rowChildId == 0 ? row : row.findViewById(rowChildId));
    }

    /** The car-hailing tab of the home screen a log-in opened, the location it asks for granted. */
    static Main_SelriToFragment carHailingTab(Intent home) throws Exception {
        UnfinishedRefreshService.Companion.getPollListenerArr().clear();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
        CoreTesting.answerLocationRequest(index, PackageManager.PERMISSION_GRANTED);
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main_SelriToFragment) {
                return (Main_SelriToFragment) f;
            }
        }
        return null;
    }

    /** The next screen the app starts, past the permission requests. */
    static Intent nextScreen() {
        Intent[] found = new Intent[1];
        waitFor("the next screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = next != null && next.getComponent() != null ? next : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    static long now() {
        return SystemClock.uptimeMillis();
    }

    private SelritoTestSupport() {
    }
}
