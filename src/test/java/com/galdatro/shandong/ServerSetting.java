package com.galdatro.shandong;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import standin.Server;

/**
 * Points the app at the stand-in back end for every test, whichever runs first: Robolectric calls
 * this (named in META-INF/services) before it creates the Application, which builds its loaders
 * from the setting "app.server". It also starts each test with ButterKnife's click debouncer
 * enabled, as in a new app process: the debouncer turns itself back on by a View.post, which is
 * lost when a test ends (or its screen goes) right after a tap.
 */
public class ServerSetting implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("app.server", Server.shared().origin());
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
