package com.evtevia.evs.dalrinex.userCenter;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Shows the page named in the "url" extra (the undertaking page), like Cordova_SecondActivity.
 */
public class Cordova_FourthActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }
}
