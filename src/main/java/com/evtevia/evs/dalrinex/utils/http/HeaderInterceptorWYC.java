/*
 * OkHttp interceptor that rebuilds each request with JSON, client, version and stored token
 * headers and forwards it. It matches the ego-based interceptor, except that plain-text-transfer
 * follows the wyc key of the signal preferences.
 */
package com.evtevia.evs.dalrinex.utils.http;

import android.text.TextUtils;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.utils.DeviceUtils;
import com.evtevia.evs.dalrinex.utils.ISPUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptorWYC implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ISPUtil sputils = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
        String str = "";
        // An empty or absent token leaves the header as an empty string.
        if (!TextUtils.isEmpty(sputils.getStringValue("token"))) {
            str = sputils.getStringValue("token");
        }

        String ego = "";
        // The switch is inverted: a stored wyc of on sends false, and anything else, including an
        // empty string, sends true.
        if (new ISPUtil(BaseApplication.Companion.getInstance(), "signal").getStringValue("wyc").equals("on")) {
            ego = "false";
        } else {
            ego = "true";
        }
        request = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("charset", "UTF-8")
                .addHeader("token", str)
                .addHeader("clientId", "YOUR_CLIENT_ID")
                .addHeader("Client-Type", "android")
                .addHeader("Client-Version", String.valueOf(DeviceUtils.getCurrentAppVersionCode(BaseApplication.Companion.getInstance())))
                .addHeader("plain-text-transfer", ego)
                .build();
        // The response is returned as is, because the headers only affect the outgoing request.
        Response response = chain.proceed(request);
        return response;
    }
}
