/*
 * Builds one shared Retrofit client for the time-share API and hands out service proxies from it.
 * The constructor assembles an OkHttpClient with a certificate-based SSL factory, interceptors,
 * the companion's cookie jar and timeouts. It then wraps that client in Retrofit with an RxJava2
 * call adapter and a string converter. The cookie jar forwards cookies to
 * BaseApplication.cookieJar and keeps one SESSION value in the "account" preferences, which it
 * adds back to every outgoing request. getInstance returns the holder's single instance, and
 * create turns a service interface into a proxy.
 */
package sylevex.dalsania.module.http

import android.text.TextUtils
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.CacheInterceptor
import com.evtevia.evs.dalrinex.utils.http.HeaderInterceptor
import com.evtevia.evs.dalrinex.utils.http.LoggerInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import dalrinex.evs.sgcc.com.httpmodule.HttpsNewVersion
import dalrinex.evs.sgcc.com.httpmodule.utils.ToStringConverterFactory
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 *  DOT : 分时租赁地网络请求
 */
class TimeShareRetrofitServiceManager {

    /**
     * Both values are in seconds: connecting may take 18 s, while reading and writing may take 30
     * s each.
     */
    private val DEFAULT_TIME_OUT = 18
    private val DEFAULT_READ_TIME_OUT = 30

    //retrofit实例
    private var mRetrofit: Retrofit? = null

    constructor() {

        val httpsTools = HttpsNewVersion(BaseApplication.instance)
        // CacheInterceptor is added as a network interceptor, so it sees real network traffic. The
        // header and logging interceptors run once per call, in the order they are added.
        val okClient = OkHttpClient.Builder()
                .sslSocketFactory(
                    httpsTools.getSSLSocketFactory("app_server.crt"),
                    httpsTools.get509TrustManager())
                .addNetworkInterceptor(CacheInterceptor())
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(LoggerInterceptor("Retrofit_"))
                .cookieJar(cookies)
                .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
                .hostnameVerifier { hostname, session ->
                    // 服务器地址同样交给 OkHttp 默认的主机名校验
                    OkHostnameVerifier.INSTANCE.verify(hostname, session)
                }
                .build()
        // The relative paths in TimeShareBaseUrl resolve under this base, and Retrofit requires
        // the base to end with a slash.
        mRetrofit = Retrofit.Builder()
                .client(okClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ToStringConverterFactory())
                .baseUrl(IConfig.serverUrl("https://203.0.113.10:18086/apego/"))
                .build()
    }

    /**
     * JVM class initialization builds the instance on first access, so the client is set up only
     * when getInstance is first called.
     */
    private object SingletonHolder {
        var instance = TimeShareRetrofitServiceManager()
    }

    companion object {
        var spUtil: ISPUtil? = null

        /**
         * Every response is stored twice: in the application-wide jar and, for the session, in the
         * preferences.
         */
        var cookies: CookieJar = object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                BaseApplication.cookieJar!!.saveFromResponse(url, cookies)
                //从列表中过滤，只存储SESSION的cookies
                spUtil = ISPUtil(BaseApplication.instance, "account")
                // This stores the first SESSION cookie whose value differs from the saved one and
                // then stops. Matching uses the whole cookie string, so an attribute that contains
                // SESSION also matches. For example, if "SESSION=abc" arrives while "abc" is
                // already saved, nothing is written and the loop moves on.
                for (cookie in cookies) {
                    val stringcookie = cookie.toString()
                    if (stringcookie.contains("SESSION")) {
                        if (cookie.value() != spUtil!!.getStringValue("cookie")) {
                            spUtil!!.putStringValue("cookie", cookie.value())
                            break
                        }
                    }
                }

            }


            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                //本地读取cookie，将session放入请求的cookie中
                spUtil = ISPUtil(BaseApplication.instance, "account")
                // With nothing saved, a SESSION cookie is still added, but its value is empty.
                var sessionStr = ""
                if (!TextUtils.isEmpty(spUtil!!.getStringValue("cookie"))) {
                    sessionStr = spUtil!!.getStringValue("cookie")
                }
                val cookies = BaseApplication.cookieJar!!.loadForRequest(url)
                // The cookie is host-only for the request's host, so it is built fresh for each
                // URL.
                val sessionCookie = Cookie.Builder()
                        .hostOnlyDomain(url.host())
                        .name("SESSION")
                        .value(sessionStr)
                        .build()
                cookies.add(sessionCookie)
                return cookies
            }
        }


        fun getInstance(): TimeShareRetrofitServiceManager {
            return SingletonHolder.instance
        }
    }

    /**
     * mRetrofit is always set by the constructor, so the assertion holds for any instance.
     */
    fun <T> create(service: Class<T>): T {
        return mRetrofit!!.create(service)
    }


}
