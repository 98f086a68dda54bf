/*
 * Builds the Retrofit client used for this module's HTTP calls. The constructor sets up one
 * OkHttpClient with an SSL factory that HttpsNewVersion builds from "app_server.crt", along with
 * interceptors, timeouts and a cookie jar. It then binds Retrofit to one of two base URLs, chosen
 * by the type argument. getInstance returns a lazily held instance built with "ev", and create
 * makes service proxies from it. The cookie jar keeps the SESSION value in the "account"
 * preferences so it is sent again on each request.
 */
package dalsania.module.ghttp;

import android.content.Context;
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

public class GD_RetrofitServiceManager {
    /**
     * 设置连接超时时间
     */
    private static final int DEFAULT_TIME_OUT = 60 * 1000;
    /**
     * 设置读取超时时间
     */
    private static final int DEFAULT_READ_TIME_OUT = 60 * 1000;

    /**
     * Set only by the constructor; create depends on it being built.
     */
    private Retrofit mRetrofit;

    /**
     * Replaced by a new ISPUtil for the "account" store on every cookie callback.
     */
    private ISPUtil spUtil;

    /**
     * Works alongside the application-wide cookie jar: every cookie is forwarded to it, and the
     * SESSION value is also mirrored in preferences.
     */
    CookieJar cookies = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            // The application jar receives all cookies first. After that, the first SESSION cookie
            // whose value differs from the stored one is written under "cookie", and the loop
            // stops. The match tests the whole cookie.toString() text, not just the name.
            BaseApplication.Companion.getCookieJar().saveFromResponse(httpUrl, list);
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            for (Cookie cookie : list) {
                if (cookie.toString().contains("SESSION")) {
                    if (!cookie.value().equals(spUtil.getStringValue("cookie"))) {
                        spUtil.putStringValue("cookie", cookie.value());
                        break;
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            // If nothing is stored, value stays "".
            spUtil = new ISPUtil(BaseApplication.Companion.getInstance(), "account");
            String value = "";
            if (!TextUtils.isEmpty(spUtil.getStringValue("cookie"))) {
                value = spUtil.getStringValue("cookie");
            }

            List<Cookie> cookies_ = BaseApplication.Companion.getCookieJar().loadForRequest(httpUrl);
            // A host-only SESSION cookie for the request host is added to the application jar's
            // list, carrying an empty value when none is stored. That list must therefore be
            // modifiable.
            Cookie cookie = new Cookie.Builder().hostOnlyDomain(httpUrl.host()).name("SESSION").value(value).build();
            cookies_.add(cookie);
            return cookies_;
        }
    };

    /**
     * type "ev" selects the HTTPS base URL on port 18086; any other value selects the HTTP
     * ecmService URL. A null type throws NullPointerException at type.equals.
     */
    public GD_RetrofitServiceManager(Context context, String type) {
        //设置超时时间
        HttpsNewVersion httpsTools = new HttpsNewVersion(BaseApplication.Companion.getInstance());
        // 60 * 1000 ms gives 60-second connect, read and write timeouts. CacheInterceptor is added
        // as a network interceptor, so it sees each network request. The header and logger
        // interceptors run once per call, in the order they are added.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(httpsTools.getSSLSocketFactory("app_server.crt"), httpsTools.get509TrustManager())
                .addNetworkInterceptor(new CacheInterceptor()) // 添加拦截器
                .addInterceptor(new HeaderInterceptor())       // 用于统一添加heaer的拦截器
                .addInterceptor(new LoggerInterceptor("Retrofit_")) // log打印
                .cookieJar(cookies)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // 服务地址同样走 OkHttp 默认的主机名校验
                        HostnameVerifier hv = OkHostnameVerifier.INSTANCE;
                        return hv.verify(hostname, session);
                    }
                }).build();
        // Both branches share the client, the RxJava2 call adapter and ToStringConverterFactory;
        // they differ only in base URL.
        if (type.equals("ev")) {
            mRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new ToStringConverterFactory())
                    .baseUrl(IConfig.serverUrl("https://203.0.113.10:18086/apego/"))
                    .build();
        } else {
            mRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new ToStringConverterFactory())
                    .baseUrl(IConfig.serverUrl("http://sharego.example/appecm/appService/rest/ecmService/"))
                    .build();
        }
    }

    /**
     * The JVM initializes SingletonHolder on the first call, so the instance is built once and
     * lazily, always with type "ev" and a null context.
     */
    public static GD_RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Retrofit builds the proxy from the service interface's annotations against the base URL
     * chosen in the constructor.
     */
    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    private static class SingletonHolder {
        private static final GD_RetrofitServiceManager INSTANCE = new GD_RetrofitServiceManager(null, "ev");
    }
}
