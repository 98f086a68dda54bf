package selrito.module.act;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for what the app does on other threads, for the selrito tests. */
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

    static long now() {
        return SystemClock.uptimeMillis();
    }

    private SelritoTestSupport() {
    }
}
