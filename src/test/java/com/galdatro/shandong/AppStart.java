package com.galdatro.shandong;

import com.evtevia.evs.dalrinex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Server;

/**
 * The README's start command: the app as Robolectric starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The stand-in back end, started before the Application, which reaches it through "app.server". */
    static final Server SERVER = Server.shared();

    @Test
    public void start() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName() + " (" + app.getString(R.string.app_name) + ")");
        System.out.println("stand-in server at " + System.getProperty("app.server"));
        System.out.println("loaders: " + BaseApplication.Companion.getGd_SelritoFunloader() + ", " + BaseApplication.Companion.getEv_SelritoFunloader());
    }
}
