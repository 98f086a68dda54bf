package com.evtevia.evs.dalrinex.userCenter;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Shows the page named in the "url" extra. Its plug-ins reach this activity through Cordova, and
 * CordovaActivity hands the results of the screens they open back to the plug-in that asked.
 */
public class Cordova_SecondActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }
}
