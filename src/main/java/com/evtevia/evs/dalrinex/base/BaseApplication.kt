/*
 * Sets up process-wide state before any activity runs: logging, a shared Gson, a persistent cookie
 * jar, QR scanning, an OkHttp-backed Glide loader, the Album and Durban pickers, activity
 * tracking, two GD_SelriToFuncLoader instances, Fresco and cached screen metrics. The companion's
 * notNull properties are filled in onCreate and throw if read earlier. clearAct finishes the
 * activities listed in ActivityManagerCallBack. sendReloadActivityBroadCast registers a local
 * receiver once and then sends a refresh code, plus optional extras, through
 * LocalBroadcastManager.
 */
package com.evtevia.evs.dalrinex.base

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.multidex.MultiDexApplication
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.facebook.drawee.backends.pipeline.Fresco
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.teltavel.kotlinwarehousemanagement.common.imageloader.GlideAlbumLoader
import com.evtevia.evs.dalrinex.utils.ActivityManagerCallBack
import com.uuch.adlibrary.utils.DisplayUtil
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.durban.Durban
import com.yanzhenjie.durban.DurbanConfig

import java.io.File
import java.io.InputStream
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates
import okhttp3.OkHttpClient

import dalrinex.evs.sgcc.com.httpmodule.HttpsNewVersion
import dalrinex.evs.sgcc.com.httpmodule.IConfig
import dalsania.module.ghttp.gdnetcarmodule.GD_SelriToFuncLoader
import dalsania.module.greceiver.GD_MainReceiver

class BaseApplication : MultiDexApplication() {

    companion object {
        /**
         * Delegates.notNull makes any read before onCreate assigns a value throw
         * IllegalStateException.
         */
        var instance: BaseApplication by Delegates.notNull()
        var gson: Gson by Delegates.notNull()
        var cookieJar: PersistentCookieJar by Delegates.notNull()
        var gd_SelritoFunloader:GD_SelriToFuncLoader by Delegates.notNull()
        var ev_SelritoFunloader:GD_SelriToFuncLoader by Delegates.notNull()
        var payState = -1

    }

    private var mReloadReceiver: GD_MainReceiver? = null

    override fun onCreate() {
        super.onCreate()

        //log调试
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Every priority and tag is accepted, so log output is never filtered by build
                // type.
                return true
            }
        })

        gson = Gson()
        instance = this
        //持久化cookie
        cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(this))

        //扫一扫
        ZXingLibrary.initDisplayOpinion(this)

        // Glide fetches the back end's images (ads, car categories) through OkHttp, trusting the
        // certificate the HTTP layer pins
        val https = HttpsNewVersion(this)
        Glide.get(this).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(OkHttpClient.Builder()
                .sslSocketFactory(https.getSSLSocketFactory(IConfig.app_key), https.get509TrustManager()).build()))

        // Reads instance, which works only because it was assigned above; moving this call before
        // that assignment would throw from the notNull delegate.
        Album.initialize(AlbumConfig.newBuilder(instance)
                .setAlbumLoader(GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build())

        Durban.initialize(DurbanConfig.newBuilder(this)
                .setLocale(Locale.getDefault())
                .build())



        // The callbacks object is registered for every activity's lifecycle; clearAct later walks
        // ActivityManagerCallBack.mActivityLinkedList.
        registerActivityLifecycleCallbacks(ActivityManagerCallBack())
        gd_SelritoFunloader = GD_SelriToFuncLoader(this,"gd")
        ev_SelritoFunloader = GD_SelriToFuncLoader(this,"ev")
        Fresco.initialize(this)

        // Screen metrics are copied into DisplayUtil once, from the display as it is at process
        // start; the dip values come from px2dip applied to the pixel sizes.
        DisplayUtil.density = resources.displayMetrics.density
        DisplayUtil.densityDPI = resources.displayMetrics.densityDpi
        DisplayUtil.screenWidthPx = resources.displayMetrics.widthPixels
        DisplayUtil.screenhightPx = resources.displayMetrics.heightPixels
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(this, resources.displayMetrics.widthPixels)
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(this, resources.displayMetrics.heightPixels)
    }

    fun clearAct(){
        for (aty in ActivityManagerCallBack.mActivityLinkedList ) {
            // finish() asks each tracked activity to close; the activities end later through the
            // normal lifecycle.
            aty.finish();
        }
        if (ActivityManagerCallBack.mActivityLinkedList.size == 0) {
            ActivityManagerCallBack.mActivityLinkedList.clear()
        }
    }

    /**
     * 发送广播，通知页面重新加载
     */
    fun sendReloadActivityBroadCast(code : Int, args: Bundle?){
        val TAG = "sendReloadBroadCast: "
        Log.d(TAG, "发送重新加载页面广播")
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)// 获取实例

        // A receiver is registered on the first call so the local broadcast has a listener.
        // Later calls reuse that registration.
        if (mReloadReceiver == null) {
            val mBroadcastReceiver = GD_MainReceiver()  // 注册广播
            val mFilter = IntentFilter("receiver_key_refreshcode")
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter)
            mReloadReceiver = mBroadcastReceiver
        }

        // The action and the extra key share one string, so the receiver's filter and the code
        // lookup rely on the same constant.
        val mIntent = Intent("receiver_key_refreshcode")

        // From API level 26 the intent also names the receiver class in this package, making it
        // explicit.
        if (Build.VERSION.SDK_INT > 25) {
            mIntent.setComponent(ComponentName("com.evtevia.evs.dalrinex", "dalsania.module.greceiver.GD_MainReceiver"))
        }
        mIntent.putExtra("receiver_key_refreshcode", code)

        if(args!=null){
            // putExtras runs after the code is stored, so an entry in args under the same key
            // replaces code.
            mIntent.putExtras(args)
        }

        mLocalBroadcastManager.sendBroadcast(mIntent)
    }

    private fun recordGlobalException() {
        // Replaces the process-wide default handler with one that writes the uncaught exception's
        // stack trace to a file in a 000BUG folder on external storage.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            val file = File(Environment.getExternalStorageDirectory(), "000BUG")
            if (!file.exists()) {
                file.mkdirs()
            }
            val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA)
            val date = Date()
            // File names have one-second resolution, so two crashes within the same second write
            // to the same file.
            val fileName = format.format(date)


            val result = PrintWriter(File(file, "$fileName.txt"))
            e.printStackTrace(result)
            result.close()
        }
    }

}
