/*
 * Stand-in for ACRequestManager, the vendor's device-risk data collection client (com.selroza.acr),
 * which can't be had here: a plain stand-in that keeps its configuration and sends nothing.
 */
package com.selroza.acr;

import android.content.Context;

public class ACRequestManager {
    private final Context context;
    private final String appName;
    private final String deviceId;
    private String url;
    private String certificate;

    public ACRequestManager(Context context, String appName, String deviceId) {
        this.context = context;
        this.appName = appName;
        this.deviceId = deviceId;
    }

    public void initConfiguration(String url, String certificate) {
        this.url = url;
        this.certificate = certificate;
    }

    public void ACRequest() {
    }
}
