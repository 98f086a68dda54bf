/*
 * Starts each Cordova activity, with or without a url extra, and checks the URL its WebView last
 * loaded. opened finds the WebView and reports its page as loaded through CordovaPage.loaded, so
 * no load timeout is left pending. It then returns the last loaded URL.
 */
package com.evtevia.evs.dalrinex.userCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaActivitiesTest {

    private static String opened(Class<? extends CordovaActivity> activity, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        // Without a url extra the activity falls back to its own start page, which the MyInfo case
        // checks.
        if (url != null) {
            intent.putExtra("url", url);
        }
        CordovaActivity a = Robolectric.buildActivity(activity, intent).setup().get();
        // The WebView is expected as the first child of the content frame; the cast fails
        // otherwise.
        WebView view = (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        CordovaPage.loaded(view);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void eachActivityOpensItsPage() throws Exception {
        String service = "file:///android_asset/www/views/MyServer/index.html";
        assertEquals(service, opened(Cordova_SecondActivity.class, service));
        String undertake = "file:///android_asset/www/views/Undertake/index.html";
        assertEquals(undertake, opened(Cordova_FourthActivity.class, undertake));
        // the personal centre opens the start page of config.xml, a file page the bridge may reach
        assertEquals("file:///android_asset/www/views/MyInfo/index.html", opened(Cordova_MyInfoActivity.class, null));
    }
}
