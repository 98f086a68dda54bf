/*
 * Lazily builds one Retrofit instance for the account API and hands out service proxies through
 * create. The constructor wires an OkHttp client with a certificate-based SSL socket factory,
 * cache, header and logging interceptors, timeouts and a cookie jar. It then builds a Retrofit
 * that returns RxJava2 Observables of raw String bodies. The cookie jar delegates to the
 * application's jar and also keeps the SESSION value in the "account" preferences, saving it from
 * responses and attaching it to every request.
 */
package com.evtevia.evs.dalrinex.account.http;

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

public class Account_RetrofitServiceManager {
    private static final int DEFAULT_TIME_OUT = 8;//连接超时时间 8s
    /**
     * Seconds; this value also serves as the write timeout.
     */
    private static final int DEFAULT_READ_TIME_OUT = 10;
    private Retrofit mRetrofit;
    /**
     * Reassigned in each cookie callback to a new ISPUtil over the "account" preferences.
     */
    private ISPUtil spUtil;

    private Account_RetrofitServiceManager() {
        HttpsNewVersion https = new HttpsNewVersion(BaseApplication.Companion.getInstance());
        // CacheInterceptor is a network interceptor, so it sees only requests that reach the
        // network; HeaderInterceptor and LoggerInterceptor are application interceptors, run once
        // per call in the order added.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(https.getSSLSocketFactory("app_server.crt"), https.get509TrustManager())
                                    .addNetworkInterceptor(new CacheInterceptor())
                                    .addInterceptor(new HeaderInterceptor())//添加header参数
                                    .addInterceptor(new LoggerInterceptor("Retrofit_"))
                                    .cookieJar(cookies)
                                    .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                                    .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                                    .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                                    .hostnameVerifier(new HostnameVerifier() {
                                        // Defers to OkHttp's default hostname check, so the server
                                        // certificate must match the host in the request URL.
                                        @Override
                                        public boolean verify(String hostname, SSLSession session) {
                                            HostnameVerifier hv = OkHostnameVerifier.INSTANCE;
                                            return hv.verify(hostname, session);
                                        }
                                    })
                                    .build();

        // ToStringConverterFactory makes String the body type, which is why every AccountService
        // method returns Observable<String>; the base URL comes from IConfig.serverUrl, given a
        // default.
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ToStringConverterFactory())
                .baseUrl(IConfig.serverUrl("https://203.0.113.1:18086/apego/"))
                .build();
    }

    /**
     * Although declared after the constructor, this field's initializer runs before the
     * constructor body, so cookieJar(cookies) above never receives null.
     */
    CookieJar cookies = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            BaseApplication.Companion.getCookieJar().saveFromResponse(url, cookies);
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            // 保存服务器下发的最新 SESSION cookie
            for (Cookie cookie : cookies) {
                // Matches any cookie whose full string contains SESSION, not only by name; only a
                // value differing from the stored one is written, and the loop stops after that
                // write. E.g. stored "a" with incoming SESSION=a then SESSION=b: the first is
                // skipped, "b" is stored.
                if (cookie.toString().contains("SESSION")) {
                    if (!cookie.value().equals(spUtil.getStringValue("cookie"))) {
                        spUtil.putStringValue("cookie", cookie.value());
                        break;
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Falls back to an empty value when nothing is stored, so a SESSION cookie is still
            // attached, just empty.
            String sessionStr = "";
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            if (!TextUtils.isEmpty(spUtil.getStringValue("cookie"))) {
                sessionStr = spUtil.getStringValue("cookie");
            }
            List<Cookie> cookies = BaseApplication.Companion.getCookieJar().loadForRequest(url);
            // Host-only for the request's host, so the stored session goes to whichever host is
            // called; it is appended to the cookies from the application's jar.
            Cookie cookie = new Cookie.Builder().hostOnlyDomain(url.host()).name("SESSION").value(sessionStr).build();
            cookies.add(cookie);
            return cookies;
        }
    };

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE, and with it the client, once on
     * the first getInstance call, without explicit locking.
     */
    public static Account_RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Account_RetrofitServiceManager INSTANCE = new Account_RetrofitServiceManager();
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     * @param <T>
     * @return
     */
    public <T> T create(Class<T> service) {
        // Each call returns a new proxy over the shared Retrofit; AccountLoader calls this once
        // per loader.
        return mRetrofit.create(service);
    }
}
