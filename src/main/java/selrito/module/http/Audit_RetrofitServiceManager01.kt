/*
 * Creates a single shared Retrofit client whose requests pass through HeaderInterceptorSC, and
 * gives callers service proxies through instance.create. Each OkHttp client gets its TLS factory
 * and trust manager from HttpsNewVersion, and uses a cache network interceptor, logging, a cookie
 * jar and fixed timeouts. The companion's jar forwards cookies to BaseApplication.cookieJar and
 * mirrors the SESSION value into the account preferences, so later requests send it back. Both
 * BaseApplication.instance and BaseApplication.cookieJar must be non-null before any call is made.
 */
package selrito.module.http

import android.text.TextUtils
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.CacheInterceptor
import com.evtevia.evs.dalrinex.utils.http.HeaderInterceptorSC
import com.evtevia.evs.dalrinex.utils.http.LoggerInterceptor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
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

class Audit_RetrofitServiceManager01 {

    /**
     * The 18 s value applies to connecting; reads and writes both use the 30 s value.
     */
    private val DEFAULT_TIME_OUT = 18       // 请求超时时间
    private val DEFAULT_READ_TIME_OUT = 30   // 读操作超时时间

    private var mRetrofit: Retrofit? = null

    /**
     * Interceptors added with addInterceptor run in the order they are added, so the logger sees
     * headers that HeaderInterceptorSC sets, but not jar cookies, which OkHttp adds later.
     * Responses served from cache skip the network interceptor.
     */
    constructor() {
        /** 通信加密 */
        val httpsTools = HttpsNewVersion(BaseApplication.instance)
        //配置okHttp
        val okHttpClient = OkHttpClient.Builder()
            .sslSocketFactory(
                httpsTools.getSSLSocketFactory("app_server.crt"),
                httpsTools.get509TrustManager()
            )
            .addNetworkInterceptor(CacheInterceptor())
            .addInterceptor(HeaderInterceptorSC())
            .addInterceptor(LoggerInterceptor("Retrofit_"))
            .cookieJar(cookies)
            //设置超时
            .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
            .hostnameVerifier(object : HostnameVerifier {
                override fun verify(hostname: String?, session: SSLSession?): Boolean {
                    val hv = OkHostnameVerifier.INSTANCE
                    return hv.verify(hostname, session)
                }
            })
            .build()
        //构建Retrofit对象
        mRetrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ToStringConverterFactory())
            .baseUrl(IConfig.serverUrl(AuditBaseUrl.BASE_URL))
            .build()
    }


    companion object {

        var spUtil: ISPUtil? = null

        /**
         * Initialising the holder on first access to instance builds the client once, lazily,
         * under the JVM class-initialisation lock.
         */
        private object SingletonHolder {
            var instance = Audit_RetrofitServiceManager01()
        }

        val instance: Audit_RetrofitServiceManager01
            get() = SingletonHolder.instance

        /**
         * spUtil is re-created on every cookie callback, so the companion field always refers to
         * the most recent one.
         */
        var cookies: CookieJar = object : CookieJar {
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                BaseApplication.cookieJar!!.saveFromResponse(url, cookies)
                spUtil = ISPUtil(BaseApplication.instance, "account")
                for (cookie in cookies) {
                    // Checks the whole cookie string for SESSION. Only the first match whose value
                    // differs from the stored value is saved: with xyz stored, SESSION=new writes
                    // new and stops the loop.
                    if (cookie.toString().contains("SESSION")) {
                        if (cookie.value() != spUtil!!.getStringValue("cookie")) {
                            spUtil!!.putStringValue("cookie", cookie.value())
                            break
                        }
                    }
                }
            }

            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                spUtil = ISPUtil(BaseApplication.instance, "account")
                var sessionStr = ""
                if (!TextUtils.isEmpty(spUtil!!.getStringValue("cookie"))) {
                    sessionStr = spUtil!!.getStringValue("cookie")
                }
                val cookies = BaseApplication.cookieJar!!.loadForRequest(url)

                // Adds a SESSION cookie for the request host only, using the stored value, on top
                // of the cookies the application jar returns.
                cookies.add(
                    Cookie.Builder().hostOnlyDomain(url.host()).name("SESSION")
                        .value(sessionStr).build()
                )
                return cookies
            }
        }
    }


    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     * @param <T>     泛型
     * @return 具体的 Service
     */
    fun <T> create(service: Class<T>): T {
        // The constructor always sets mRetrofit, so !! cannot fail here. Each call returns a new
        // proxy for the given service interface.
        return mRetrofit!!.create(service)
    }

}
