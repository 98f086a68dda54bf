package com.galdatro.shandong;

import com.evtevia.evs.dalrinex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the app as Robolectric starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + " (" + app.getString(R.string.app_name) + ")");
        System.out.println("loaders: " + BaseApplication.Companion.getGd_SelritoFunloader() + ", " + BaseApplication.Companion.getEv_SelritoFunloader());
    }
}
