/*
 * Checks that sendReloadActivityBroadCast delivers its refresh code to a page registered through
 * GD_MainReceiver.setEntity. The page only collects codes. The test counts how many arrive for one
 * broadcast and expects a second broadcast, sent with no bundle, to produce the same count, so
 * deliveries don't pile up between sends.
 */
package com.evtevia.evs.dalrinex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dalsania.module.gcommon.IBasePage;
import dalsania.module.greceiver.GD_MainReceiver;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void reloadBroadcastReachesARegisteredPageWithItsCode() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        final List<Integer> codes = new ArrayList<>();
        IBasePage page = new IBasePage() {
            @Override
            public void refresh(int refreshCode, Intent data) {
                codes.add(refreshCode);
            }
        };
        // The registration is made on the class itself, so finally removes the page to keep it
        // from receiving broadcasts in later tests.
        GD_MainReceiver.setEntity(page);
        try {
            Bundle args = new Bundle();
            args.putString("orderNo", "A1");
            app.sendReloadActivityBroadCast(104, args);
            // Delivery runs on the main looper, so idling it is what lets the page record the code
            // before the assertion.
            ShadowLooper.idleMainLooper();
            assertTrue(codes.contains(104));
            // A second broadcast reaches the page as often as the first did, not once more.
            int once = codes.size();
            codes.clear();
            app.sendReloadActivityBroadCast(104, null);
            ShadowLooper.idleMainLooper();
            assertEquals(once, codes.size());
        } finally {
            GD_MainReceiver.removeEntity(page);
        }
    }
}
