package com.evtevia.evs.dalrinex.userCenter;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The personal centre: the start page of res/xml/config.xml.
 */
public class Cordova_MyInfoActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
