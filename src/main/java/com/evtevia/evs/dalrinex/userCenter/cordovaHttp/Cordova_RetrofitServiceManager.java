/*
 * Builds one Retrofit instance for Cordova bridge calls and hands out service proxies from it; its
 * base URL comes from IConfig.serverUrl with the apego path. The private constructor sets up the
 * OkHttp client with TLS settings from HttpsNewVersion, a cache network interceptor, header and
 * logging interceptors, fixed timeouts and a cookie jar. That jar passes cookies on to the
 * app-wide jar in BaseApplication. It also keeps the SESSION value under the "cookie" key of the
 * "account" preferences store and adds it back to every request. The holder class builds the
 * instance on the first getInstance call, and create then delegates to it.
 */
package com.evtevia.evs.dalrinex.userCenter.cordovaHttp;

import android.text.TextUtils;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.evtevia.evs.dalrinex.utils.http.CacheInterceptor;
import com.evtevia.evs.dalrinex.utils.http.HeaderInterceptor;
import com.evtevia.evs.dalrinex.utils.http.LoggerInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import dalrinex.evs.sgcc.com.httpmodule.HttpsNewVersion;
import dalrinex.evs.sgcc.com.httpmodule.utils.ToStringConverterFactory;
import dalrinex.evs.sgcc.com.httpmodule.IConfig;

public class Cordova_RetrofitServiceManager {
    private static final int DEFAULT_TIME_OUT = 8;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    private Retrofit mRetrofit;
    private ISPUtil spUtil;
    /**
     * Both callbacks reassign spUtil, so the field holds only the store opened by the latest
     * callback.
     */
    CookieJar cookies = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // All response cookies reach the shared jar first, before any SESSION filtering.
            BaseApplication.Companion.getCookieJar().saveFromResponse(url, cookies);
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            for (Cookie cookie : cookies) {
                // A cookie counts as the session one when its whole string form contains SESSION,
                // so a cookie named JSESSIONID, or one with SESSION in its value or path, also
                // matches.
                if (cookie.toString().contains("SESSION")) {
                    // The value is written only when it differs from the stored one, and the break
                    // stops the loop after that first write. A matching cookie whose value equals
                    // the stored one lets the loop go on to the next cookie.
                    if (!cookie.value().equals(spUtil.getStringValue("cookie"))) {
                        spUtil.putStringValue("cookie", cookie.value());
                        break;
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            // With nothing stored, sessionStr stays empty and a SESSION cookie with an empty value
            // is still attached.
            String sessionStr = "";
            if (!TextUtils.isEmpty(spUtil.getStringValue("cookie"))) {
                sessionStr = spUtil.getStringValue("cookie");
            }
            List<Cookie> cookies = BaseApplication.Companion.getCookieJar().loadForRequest(url);
            Cookie cookie = new Cookie.Builder()
                    .hostOnlyDomain(url.host())
                    .name("SESSION")
                    .value(sessionStr)
                    .build();
            // The SESSION cookie is added in place to the list the shared jar returned, so that
            // list must accept additions.
            cookies.add(cookie);
            return cookies;
        }
    };


    private Cordova_RetrofitServiceManager() {
        HttpsNewVersion httpsTools = new HttpsNewVersion(BaseApplication.Companion.getInstance());
        // Application interceptors run in the order added, so LoggerInterceptor sees each request
        // after HeaderInterceptor has changed it. CacheInterceptor is a network interceptor, so it
        // runs only for requests that actually go over the network. The connect timeout is 8 s;
        // read and write are 10 s each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(httpsTools.getSSLSocketFactory("app_server.crt"), httpsTools.get509TrustManager())
               .addNetworkInterceptor(new CacheInterceptor())
               .addInterceptor(new HeaderInterceptor())
               .addInterceptor(new LoggerInterceptor("Retrofit_"))
               .cookieJar(cookies)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // the app server's own host takes OkHttp's default check too
                        HostnameVerifier hv = OkHostnameVerifier.INSTANCE;
                        // If this returns false, OkHttp fails the connection with
                        // SSLPeerUnverifiedException and the request is not sent.
                        return hv.verify(s, sslSession);
                    }
                })
                .build();

        // Retrofit rejects a base URL whose path does not end in "/", so the value from serverUrl
        // must keep its trailing slash. The RxJava2 adapter lets service methods return
        // Observable.
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ToStringConverterFactory())
                .baseUrl(IConfig.serverUrl("https://203.0.113.10:18086/apego/"))
                .build();
    }

    /**
     * The JVM initializes this holder only when getInstance first touches it, so the client is
     * built lazily and exactly once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final Cordova_RetrofitServiceManager INSTANCE = new Cordova_RetrofitServiceManager();
    }

    public static Cordova_RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each proxy, for example one for Cordova_Service, sends its calls through the single client
     * and base URL built above.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
