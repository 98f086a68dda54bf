package com.galdatro.shandong;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.Server;

/**
 * Points the app at the stand-in back end for every test, whichever runs first: Robolectric calls
 * this (named in META-INF/services) before it creates the Application, which builds its loaders
 * from the setting "app.server".
 */
public class ServerSetting implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("app.server", Server.shared().origin());
    }
}
