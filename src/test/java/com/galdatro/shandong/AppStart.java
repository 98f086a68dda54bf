/*
 * Starts the app from its launcher intent and walks up to four screens, printing each screen's
 * visible texts and any showing dialog. Each round opens the pending intent with `open`, presses
 * an alert dialog's negative button, and jumps a guide pager to its last page. It then presses the
 * go button if present and waits for the next started activity. The loop ends when a screen starts
 * nothing within twenty seconds or after the fourth screen. `texts` walks the view tree for the
 * printed output.
 */
package com.galdatro.shandong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the stand-in server, then the app as Android starts it, from the
 * manifest's launcher, first run: it prints each screen and dialog, agrees to the agreement and
 * follows the screens the app opens (the guide's last page leads on to the log-in screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + " (" + app.getString(R.string.app_name) + ")");
        System.out.println("stand-in server at " + System.getProperty("app.server"));
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The `next != null` test ends the walk once a screen starts nothing, and `screen < 4`
        // caps it at four screens.
        for (int screen = 0; next != null && screen < 4; screen++) {
            Activity activity = open(next);
            // Cleared so that only an activity started from this screen counts; without it the
            // wait below would end at once on the intent just opened.
            next = null;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only an alert dialog that is still showing is answered. The negative button is the
            // one pressed, and its label is printed first.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("  pressing " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            ViewPager guide = activity.findViewById(R.id.guidePager);
            if (guide != null) {
                // With a count of, say, 3 pages, this selects page 2, the last; idling the looper
                // lets the pager build that page before its button is looked up.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                ShadowLooper.idleMainLooper();
                // The go button's parent is taken as the whole last page, so its texts are printed
                // together.
                View last = (View) activity.findViewById(R.id.gotoBtn).getParent();
                System.out.println("  guide: " + guide.getAdapter().getCount() + " pages, the last: " + texts(last));
            }
            View go = activity.findViewById(R.id.gotoBtn);
            if (go != null) {
                System.out.println("  pressing " + ((Button) go).getText() + " on the last guide page");
                go.performClick();
            }
            // Waits up to 20 rounds of about one second each. A round polls every 10 ms for a
            // started activity, then advances the main looper's clock by one second so delayed
            // posts, such as a timed jump, can fire.
            for (int second = 0; second < 20 && next == null; second++) {
                long end = System.currentTimeMillis() + 1000;
                // The assignment inside the condition stores the started intent, and a non-null
                // result ends both loops.
                while (System.currentTimeMillis() < end && (next = shadowOf(app).getNextStartedActivity()) == null) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(10);
                }
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Builds the activity named by the intent's explicit component and drives it through `setup()`
     * (create, start, resume, visible). It prints its texts and those of a dialog it shows. The
     * intent must carry a component, as the launcher intent does, or `getComponent()` is null.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked") Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Flushes posts queued during creation so the printed texts and the dialog check see the
        // settled screen.
        ShadowLooper.idleMainLooper();
        System.out.println(type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        return activity;
    }

    /** The texts the user sees, in layout order. */
    private static List<String> texts(View view) {
        // Walks depth-first in child order, so parents' texts come before their children's.
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE (INVISIBLE or GONE) hides its whole subtree, so none of its
        // descendants are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and other `TextView` subclasses count; empty texts are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
