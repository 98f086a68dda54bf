/*
 * Builds one Retrofit client for the app and hands out service proxies through it. Its OkHttp
 * stack uses an SSL socket factory and trust manager built from app_server.crt, adds cache, header
 * and logging interceptors, and sets timeouts. Cookies go through the companion's CookieJar. That
 * jar delegates to BaseApplication.cookieJar, saves a received SESSION value under "cookie" in the
 * "account" preferences, and adds that stored value back as a SESSION cookie on each request.
 */
package selrito.module.http

import android.text.TextUtils

import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.CacheInterceptor
import com.evtevia.evs.dalrinex.utils.http.HeaderInterceptorWYC
import com.evtevia.evs.dalrinex.utils.http.LoggerInterceptor

import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier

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
 * The constructor is public, so calling it directly builds a second, separate client; shared use
 * goes through instance.
 */
class RetrofitServiceManager constructor() {

      /**
       * Connect timeout in seconds.
       */
      private val DEFAULT_TIME_OUT = 18
      /**
       * Read and write timeout in seconds, for slow responses.
       */
      private val DEFAULT_READ_TIME_OUT = 80

      /**
       * Kotlin initializes this object on its first access, so the manager is built lazily, and
       * JVM class initialization builds it only once even if threads race.
       */
      private object SingletonHolder {
            val INSTANCE = RetrofitServiceManager()
      }


      private var mRetrofit: Retrofit? = null

      /**
       * Reads BaseApplication.instance, so the application object must exist before instance is
       * first used.
       */
      init {
            var httpsTools = HttpsNewVersion(BaseApplication.instance)

            // Application interceptors run in the order they are added, so the logger sees the
            // request after HeaderInterceptorWYC has changed it. The network interceptor runs only
            // when a request actually reaches the network.
            val okHttpClient = OkHttpClient.Builder()
                    .sslSocketFactory(httpsTools.getSSLSocketFactory("app_server.crt"),httpsTools.get509TrustManager())
                    .addNetworkInterceptor(CacheInterceptor())
                    .addInterceptor(HeaderInterceptorWYC())
                    .addInterceptor(LoggerInterceptor("Retrofit_"))
                    .cookieJar(cookies)
                    .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
                    .hostnameVerifier(HostnameVerifier { hostname, session ->
                          // 服务器地址同样交给 OkHttp 默认的主机名校验
                          val oldHV = OkHostnameVerifier.INSTANCE
                          oldHV.verify(hostname, session)
                    })
                    .build()


            // Retrofit rejects a base URL that does not end in "/", and the RxJava2 adapter lets
            // service methods return Observable.
            mRetrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ToStringConverterFactory())
                    .baseUrl(IConfig.serverUrl(SelriToBaseUrl.BASE_URL))
                    .build()
      }

      /**
       * 获取一个服务接口实例
       */
      fun <T> create(service: Class<T>): T {
            // init always sets mRetrofit, so the !! cannot fail once construction has finished.
            return mRetrofit!!.create(service)
      }

      companion object {

            val instance: RetrofitServiceManager
                  get() = SingletonHolder.INSTANCE

            var spUtil: ISPUtil? = null
            var cookies: CookieJar = object : CookieJar {
                  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                        // Delegating first keeps every cookie in the app-wide jar, not just
                        // SESSION.
                        BaseApplication.cookieJar!!.saveFromResponse(url, cookies)
                        spUtil = ISPUtil(BaseApplication.instance, "account")
                        // The first SESSION cookie is stored when it differs from the stored one.
                        // The contains check matches "SESSION" anywhere in the serialized cookie,
                        // not only in its name.
                        for (cookie in cookies) {
                              val cookieStr = cookie.toString()
                              if (cookieStr.contains("SESSION")) {
                                    if (cookie.value() == spUtil!!.getStringValue("cookie")) {
                                          continue
                                    }
                                    spUtil!!.putStringValue("cookie", cookie.value())
                                    break
                              }
                        }
                  }

                  // OkHttp calls this before each request.
                  override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                        spUtil = ISPUtil(BaseApplication.instance, "account")
                        var session: String = ""
                        if (!TextUtils.isEmpty(spUtil!!.getStringValue("cookie"))) {
                              session = spUtil!!.getStringValue("cookie")
                        }

                        val cookieList = BaseApplication.cookieJar!!.loadForRequest(url)
                        // Added whether or not a value is stored, bound to the request host only,
                        // and appended after the jar's own cookies.
                        val sessionCookie = Cookie.Builder()
                                .hostOnlyDomain(url.host())
                                .name("SESSION")
                                .value(session)
                                .build()
                        cookieList.add(sessionCookie)
                        return cookieList
                  }
            }
      }
}
