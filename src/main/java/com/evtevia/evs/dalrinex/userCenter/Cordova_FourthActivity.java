package com.evtevia.evs.dalrinex.userCenter;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** Shows the Cordova page given in the "url" extra. */
public class Cordova_FourthActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }
}
