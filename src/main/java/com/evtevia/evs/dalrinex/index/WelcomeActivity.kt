/*
 * Runs the launch screen, which first asks for consent to the user agreement and privacy policy if
 * it has not been given yet. It then checks the network, starts a one-shot location fix and runs a
 * chain of server calls. getSwitch stores feature switches and URLs, then getVersion compares the
 * server build with the installed one. That step may show an update dialog, or route to the splash
 * screen, the login screen or an automatic login. login refreshes the stored account data and
 * process-wide fields, gpsCity turns the cached coordinates into a city id, and initGetAdverise
 * chooses between the ad screen and the index. Steps that hand over to the next main screen finish
 * this activity, and failed requests fall through to the next step or to a default screen.
 */
package com.evtevia.evs.dalrinex.index

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import butterknife.ButterKnife

import cn.aigestudio.downloader.bizs.DLManager
import cn.aigestudio.downloader.interfaces.DLTaskListener

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.galdatro.shandong.R
import com.galdatro.shandong.index.IndexActivity
import com.selroza.acr.ACRequestManager
import com.orhanobut.logger.Logger
import com.evtevia.evs.dalrinex.account.LoginActivity
import com.evtevia.evs.dalrinex.account.UserAgreementActivity
import com.evtevia.evs.dalrinex.account.UserInfoService
import com.evtevia.evs.dalrinex.account.http.AccountLoader
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.model.AdveriseBean
import com.evtevia.evs.dalrinex.model.GetVersionBean
import com.evtevia.evs.dalrinex.model.LoginModel
import com.evtevia.evs.dalrinex.model.SwitchBean
import com.evtevia.evs.dalrinex.utils.CommonDialog
import com.evtevia.evs.dalrinex.utils.DeviceInfo
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.ImageCacheUtils
import com.evtevia.evs.dalrinex.utils.UtilTools

import io.reactivex.functions.Consumer

import java.io.File

import selrito.module.http.auditmodule.AuditFuncLoader

import org.jetbrains.anko.alert
import org.jetbrains.anko.button
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.onClick

import dalsania.module.gcommon.GD_DictConstants
import dalsania.module.gutil.ApiConfig
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * Also the listener for the location client built in initMap; only the first good fix is kept.
 */
class WelcomeActivity : BaseActivity(), AMapLocationListener {
    /**
     * BaseActivity's click hook, left empty; this screen acts only through dialog callbacks and
     * server replies.
     */
    override fun onClickListener(v: View) {

    }

    /**
     * Request code for the unknown-sources settings screen opened in isHasInstallPermissionWithO;
     * onActivityResult matches it before calling getSwitch.
     */
    private val REQUEST_CODE_APP_INSTALL = 1

    /**
     * Created in login for each automatic login attempt.
     */
    private var mLoader: AccountLoader? = null
    /**
     * Preferences named "account": holds isSplash, customerId, the stored credentials and
     * everything login writes after a successful reply.
     */
    private var spUtil: ISPUtil? = null
    /**
     * Preferences named "url", filled by getUrl under the same key that is sent to the server.
     */
    private var spUtilUrl: ISPUtil? = null
    /**
     * Preferences named "signal" holding the ego and wyc switches: the string "on" when enabled,
     * an empty string otherwise.
     */
    private var spUtilSignal: ISPUtil? = null
    /**
     * Its isFirst flag is set to true when the user agrees to the terms, so true means consent was
     * already given.
     */
    var spUtil_isfirst: ISPUtil? = null
    /**
     * Source of the switch, URL, version, city and ad requests; it is created in onCreate before
     * any of them run.
     */
    private var auditLoader: AuditFuncLoader? = null
    /**
     * Set by gpsCity to the server's city id, or to "44" when that lookup fails, then passed to
     * initGetAdverise.
     */
    private var cityId = ""
    /**
     * Directory of cached ad images on external storage, built once when the activity is created;
     * the file names come from ImageCacheUtils.getImgName.
     */
    private val AD_PATH = Environment.getExternalStorageDirectory().toString() + "/cache/"

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        ButterKnife.bind(this)
        spUtil = ISPUtil(this, "account")
        spUtilUrl = ISPUtil(this, "url")
        spUtilSignal = ISPUtil(this, "signal")
        auditLoader = AuditFuncLoader(this)
        spUtil_isfirst = ISPUtil(this, "isFirst")
        // All preference stores are created before this branch because both paths lead to code
        // that reads them. A stored true skips the consent dialog, and false shows it.
        val isFirst = spUtil_isfirst!!.getBooleanValue("isFirst")
        if (!isFirst) {
            showAlterDialog()
        } else {
            goToMain()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showAlterDialog() {
        // Anko alert in which the negative button carries the agree label and the positive button
        // the decline label.
        val dialog = alert {
            title("用户协议及隐私政策")
            message("亲爱的用户，感谢您信任并使用“鲁e行”服务。“鲁e行”依据相关法规要求，并根据您使用服务的具体功能对您的个人信息进行收集和使用。“鲁e行”将尽力保护您的个人信息，确保信息安全。在您使用服务前，请务必审慎阅读，并充分理解同意以下协议及政策条款内容。")
            negativeButton("同意") {
                // Consent is stored before continuing, so the next launch goes straight to
                // goToMain.
                spUtil_isfirst!!.putBooleanValue("isFirst", true)
                goToMain()
            }
            positiveButton("不同意") {
                // Declining closes the screen without storing anything, so the dialog appears
                // again on the next launch.
                finish()
            }
            // Two buttons open UserAgreementActivity with a title and a page address. This
            // activity is not finished, so the user comes back to the consent dialog.
            customView {
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    button("《鲁e行用户协议》") {
                        onClick {
                            var intent = Intent(this@WelcomeActivity, UserAgreementActivity::class.java)
                            intent.putExtra("title", "用户协议")
                            intent.putExtra("url", IConfig.serverUrl("https://203.0.113.10:18086/apego/jsp/common/userAgreement.jsp"))
                            startActivity(intent)
                        }
                    }
                    button("《鲁e行隐私政策》") {
                        onClick {
                            var intent = Intent(this@WelcomeActivity, UserAgreementActivity::class.java)
                            intent.putExtra("title", "隐私政策")
                            intent.putExtra("url", IConfig.serverUrl("https://203.0.113.10:18086/apego/jsp/common/privacy.jsp"))
                            startActivity(intent)
                        }
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * 安全服务接入
     */
    private fun safeAks() {
        var device: DeviceInfo = DeviceInfo(this)
        val acRequestManager = ACRequestManager(this, "LEXAndroid", device.getDeviceID())
        acRequestManager.initConfiguration(IConfig.serverUrl("http://203.0.113.10:10201/up/datacollect"), "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI=");
        acRequestManager.ACRequest()
    }

    fun goToMain() {
        // Without a network none of the server calls can run, so the settings dialog is shown
        // instead.
        if (UtilTools.isOpenNetwork(this)) {
            initMap()
            // Location starts first, and getSwitch runs one second later through a Handler on this
            // thread. This gives the location client time for a fix, whose coordinates login later
            // passes to gpsCity; without a fix, the defaults in cLat and cLng are used.
            Handler().postDelayed({
                getSwitch()
            }, 1000)
        } else {
            settingNetWorkDialog()
        }
    }

    fun settingNetWorkDialog() {
        // The first callback (confirm) opens system settings and closes this screen; the second
        // (exit) only closes it.
        val openNetDialog = CommonDialog(this, null, "您的网络出现异常，是否进行网络设置", "确定", "退出", CommonDialog.CallBackListener {
            val intent = Intent()
            /**
             * 判断手机系统的版本！如果API大于10 就是3.0+
             * 因为3.0以上的版本的设置和3.0以下的设置不一样，调用的方法不同
             */
            if (Build.VERSION.SDK_INT > 10) {
                /**
                 * 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                 */
                intent.action = Settings.ACTION_SETTINGS
            } else {
                val comp = ComponentName("com.android.settings",
                        "com.android.settings.WirelessSettings")

                intent.component = comp
            }
            startActivity(intent)
            // The screen ends after opening settings, so returning from settings does not re-run
            // the network check here.
            finish()
        }, CommonDialog.CallBackListener({
            finish()
        }))
        // Outside taps are ignored and a back-key cancel also finishes, so the user must take one
        // of the two buttons' outcomes.
        openNetDialog.setCanceledOnTouchOutside(false)
        openNetDialog.show()
        openNetDialog.setOnCancelListener { finish() }
    }



    //..地图本地定位
    private var isCenterTag = true
    /**
     * Kept so onDestroy can stop it; it keeps reporting every 5000 ms until then, even though only
     * the first fix is used.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Fallback coordinates that login passes to gpsCity when no fix has arrived.
     */
    private var cLat = 39.90869f
    private var cLng = 116.39748f
    /**
     * Uses high-accuracy mode with this activity as listener, so onLocationChanged receives a
     * result on each interval.
     */
    private fun initMap() {
        //..初始化参数

        //..定位模式为高精度模式Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption = AMapLocationClientOption()

        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //..设置定位间隔时间5000ms
        mLocationOption!!.setInterval(5000)
        //..初始化定位
        mLocationClient = AMapLocationClient(this)
        //..给定位客户端对象设置定位参数(配置定位参数)
        mLocationClient!!.setLocationOption(mLocationOption)
        //..设置定位监听
        mLocationClient!!.setLocationListener(this)
        //..启动定位
        mLocationClient!!.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Only the first report with errorCode 0 is kept. A null or failed report leaves the flag
        // set, so a later report can still fill the coordinates. The values are narrowed from
        // Double to Float.
        if (isCenterTag && location != null && location.errorCode == 0) {
            isCenterTag = false
            cLat = location.latitude.toFloat()
            cLng = location.longitude.toFloat()
        }
    }

    override fun onDestroy() {
        // The client is stopped and released once and the field is set to null, so a second pass
        // through this check does nothing.
        super.onDestroy()
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
            mLocationClient = null

        }
    }

    /**
     * On Android O and above, checks whether this app may install packages. Without that
     * permission, it opens the unknown-sources settings screen with REQUEST_CODE_APP_INSTALL and
     * finishes this activity. With the permission, or below O, getSwitch runs directly.
     */
    fun isHasInstallPermissionWithO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断是否有安装未知来源应用的权限
            val hasInstallPermission = packageManager.canRequestPackageInstalls()
            if (!hasInstallPermission) {
                //弹框提示用户手动打开
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                startActivityForResult(intent, REQUEST_CODE_APP_INSTALL)
                finish()
            } else {
                //弹窗同意授权之后的操作
                getSwitch()
            }
            return
        }else{
            getSwitch()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the install-settings request restarts the chain at getSwitch; any
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            getSwitch()
        }
    }

    private fun getSwitch() {
        // A code of "10000" marks a successful reply for every server call in this class.
        val disposable = auditLoader!!.getSwitch()
                .subscribe(Consumer<SwitchBean> { t ->
                    if ("10000" == t.code) {
                        // Each switch is stored as "on" or as an empty string. startAutoHandshake
                        // runs in both branches of both checks, so a successful reply calls it
                        // twice.
                        if ("on" == t.data.ego) {
                            spUtilSignal!!.putStringValue("ego", t.data.ego)
                            auditLoader!!.startAutoHandshake()
                        } else {
                            spUtilSignal!!.putStringValue("ego", "")
                            auditLoader!!.startAutoHandshake()
                        }
                        if ("on" == t.data.wyc) {
                            spUtilSignal!!.putStringValue("wyc", t.data.wyc)
                            auditLoader!!.startAutoHandshake()
                        } else {
                            spUtilSignal!!.putStringValue("wyc", "")
                            auditLoader!!.startAutoHandshake()
                        }
                        // The two URL lookups are started without waiting; getVersion begins at
                        // once and does not depend on their results.
                        getUrl("ecarcityNews")
                        getUrl("ecarcityNearby")
                        getVersion()
                    } else {
                        // A non-success code or a request error still moves on to getVersion, so a
                        // failed switch lookup does not block the launch.
                        getVersion()
                    }
                }, Consumer<Throwable>{ t ->
                    Logger.e(t, "getSwitch throwable")
                    getVersion()
                })
        addDisposable(disposable)
    }

    /**
     * Keeps the address the server gives for key in the "url" preferences, where the car-hailing
     * tab reads it.
     */
    private fun getUrl(key: String) {
        // A non-success code leaves the old stored value in place, and the empty error handler
        // ignores request failures.
        addDisposable(auditLoader!!.getUrl(key).subscribe({ t ->
            if ("10000" == t.code) {
                spUtilUrl!!.putStringValue(key, t.data.value)
            }
        }, {}))
    }

    private fun getVersion() {
        val disposable = auditLoader!!.getVersion()
                .subscribe(Consumer<GetVersionBean> { t ->
                    if ("10000" == t.code) {
                        // The installed package's versionCode is the build number compared with
                        // the server's.
                        val info = packageManager.getPackageInfo(packageName, 0)

                        var code = info.versionCode //build号

                        // The server version code arrives as a string and is parsed with toInt.
                        // For example, a server "12" against installed 11 shows an update dialog,
                        // while "11" or lower falls through to routing.
                        var versionCode: Int? = t.data.versionCode.toInt()//服务器版本号
                        if (versionCode!! > code) {
                            // "1" picks the forced dialog, whose other button exits. Any other
                            // value picks the optional dialog, whose cancel button continues
                            // routing.
                            if ("1" == t.data.isForced) {
                                showUpdateDialog(t)
                            } else {
                                showUpdateDialog(t.data.versionName, t.data.instruction, t.data.clientDownUrl)
                            }
                        } else {
                            // Routing used by the no-update path: if isSplash is false, go to
                            // SplashActivity; if isSplash is true with an empty customerId, go to
                            // LoginActivity; otherwise login() signs in with the stored
                            // credentials.
                            if (spUtil!!.getBooleanValue("isSplash")) {
                                if (TextUtils.isEmpty(spUtil!!.getStringValue("customerId"))) {
                                    val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    login()
                                }
                            } else {
                                val intent = Intent(this@WelcomeActivity, SplashActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    } else {
                        // Same routing as above, taken for a non-success version reply.
                        if (spUtil!!.getBooleanValue("isSplash")) {
                            if (TextUtils.isEmpty(spUtil!!.getStringValue("customerId"))) {
                                val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                login()
                            }
                        } else {
                            val intent = Intent(this@WelcomeActivity, SplashActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                }, {
                    // Same routing again, taken when the version request fails.
                    if (spUtil!!.getBooleanValue("isSplash")) {
                        if (TextUtils.isEmpty(spUtil!!.getStringValue("customerId"))) {
                            val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            login()
                        }
                    } else {
                        val intent = Intent(this@WelcomeActivity, SplashActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Forced update: back and outside taps cannot dismiss the dialog, and its second button
     * finishes the activity. The message is versionName, a newline, then the instruction text, or
     * a placeholder when the text is empty.
     */
    fun showUpdateDialog(vb: GetVersionBean) {
        var str_updatelog = ""
        if (TextUtils.isEmpty(vb.data.instruction)) {
            str_updatelog = "${str_updatelog}更新内容:暂无"
        } else {
            str_updatelog = "${str_updatelog}更新内容:${vb.data.instruction}"
        }
        var updateDialog = CommonDialog(this, "升级提示", vb.data.versionName + "\n" + str_updatelog, "升级", "退出", object : CommonDialog.CallBackListener {
            override fun callBack() {
                val intent = Intent()

                intent.action = "android.intent.action.VIEW"

                val url = vb.data.clientDownUrl

                intent.data = Uri.parse(url)

                // resolveActivity checks that some app can open the download address before the
                // chooser is shown. If none can, a tip is shown and this activity is not finished.
                val hasBrowser = intent.resolveActivity(packageManager) != null

                //判断手机是否可以下载

                if (hasBrowser) {
                    startActivity(Intent.createChooser(intent, "请选择浏览器"))
                    finish()
                } else {
                    showTips("请下载浏览器")
                }
            }
        }, object : CommonDialog.CallBackListener {
            override fun callBack() {
                finish()
            }
        })
        updateDialog.setCancelable(false)
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.setContentGravity(Gravity.LEFT)
        updateDialog.show()
    }

    /**
     * Optional update: the upgrade button works as in the forced dialog, but cancel continues to
     * the same routing used when no update exists. The message starts with the version label and
     * puts the description on its own line.
     */
    fun showUpdateDialog(verName: String, verDesc: String, verUrl: String) {
        //显示更新版本的对话框
        var info = "版本号：" + verName
        var str_updatelog = ""
        if (TextUtils.isEmpty(verDesc)) {
            str_updatelog = str_updatelog + "更新内容:\n暂无"
        } else {
            str_updatelog = "更新内容:\n${verDesc}"
        }

        var updateDialog = CommonDialog(this, "升级提示", info + "\n" + str_updatelog, "升级", "取消", object : CommonDialog.CallBackListener {
            override fun callBack() {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(verUrl)
                //判断手机是否有浏览器，没有则给出提示
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    finish()
                } else {
                    showTips("请下载浏览器")
                }
            }
        }, object : CommonDialog.CallBackListener {
            override fun callBack() {
                //跳转登录页
                if (spUtil!!.getBooleanValue("isSplash")) {
                    if (TextUtils.isEmpty(spUtil!!.getStringValue("customerId"))) {
                        val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        login()
                    }
                } else {
                    val intent = Intent(this@WelcomeActivity, SplashActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        })
        updateDialog.setCancelable(false)
        updateDialog.setCanceledOnTouchOutside(false)
        updateDialog.setContentGravity(Gravity.LEFT)
        updateDialog.show()
    }

    private fun login() {
        mLoader = AccountLoader(this)
        var account = spUtil!!.getStringValue("usermoblie")
        // The password is stored with the "00_35_" prefix. The prefix is removed before sending
        // and added back when saving, so the stored form keeps it.
        var password = spUtil!!.getStringValue("p").replace("00_35_", "")
        val rx = mLoader!!.loginImpl(account, password)
                .subscribe(Consumer<LoginModel> { t ->
                    if (t.data != null) {
                        // messagesize is read before clearUserData and written back after it, so
                        // that value is kept whatever the clear removes.
                        var messagesize = spUtil!!.getIntValue("messagesize")
                        spUtil!!.clearUserData()
                        spUtil!!.putIntValue("messagesize", messagesize)
                        // Setting isSplash makes later launches that pass the version check skip
                        // the splash screen and go to login.
                        spUtil!!.putBooleanValue("isSplash", true)
                        spUtil!!.putStringValue("login_token", t.data.token)
                        spUtil!!.putIntValue("templateorder", t.data.iscanorder)
                        spUtil!!.putIntValue("didiorder", t.data.didiCanOrder)
                        spUtil!!.putIntValue("officiaorder", t.data.isOfficialCanOrder)
                        spUtil!!.putFloatValue("amount", t.data.remainmoney.toFloat())
                        spUtil!!.putFloatValue("useramount", t.data.usableAmount.toFloat())
                        spUtil!!.putStringValue("iscompany", t.data.isCompany.toString())
                        spUtil!!.putStringValue("usermoblie", account)
                        spUtil!!.putStringValue("p", "00_35_" + password)
                        spUtil!!.putStringValue("customerId", t.data.id.toString())
                        spUtil!!.putStringValue("token", t.data.token)
                        spUtil!!.putIntValue("isAuditorForDep", t.data.isAuditorForDep)
                        // The whole login data is also stored as JSON under loginBean, next to the
                        // single fields above.
                        spUtil!!.putStringValue("loginBean", BaseApplication.gson.toJson(t.data))

                        // Process-wide static fields receive the new token and user details, in
                        // addition to the preferences.
                        ApiConfig.TOKEN = t.data.token
                        GD_DictConstants.KEY_LOGIN_ID = t.data.id.toString()
                        GD_DictConstants.PHONE = account
                        GD_DictConstants.USER_NAME = account
                        GD_DictConstants.USER_MOBILE = t.data.mobile
                        GD_DictConstants.USER_NICK = t.data.name

                        /**
                         * 开启获取用户数据服务
                         */
                        val serviceIntent = Intent(this@WelcomeActivity,
                                UserInfoService::class.java)
                        // The service is started before the city lookup and does not delay
                        // navigation.
                        startService(serviceIntent)

                        // These are the coordinates of the first location fix, or the defaults if
                        // no fix arrived.
                        gpsCity(cLat.toString(), cLng.toString())
                    } else {
                        showTips("登录已过期，请您重新登录")
                        val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                },  Consumer<Throwable>{ throwable ->
                    showTips("登录已过期，请您重新登录")
                    val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                })
        addDisposable(rx)
    }

    private fun gpsCity(lat:String,lng:String) {
        // Success uses the server's city id, while a non-success code or an error falls back to
        // "44". Either way initGetAdverise runs next.
        val cityDis = auditLoader!!.gpsCity(lat,lng)
                .subscribe({ t ->
                    if ("10000" == t.code) {
                        cityId = t.data.id.toString()
                    }else{
                        cityId = "44"
                    }
                    initGetAdverise(cityId)
                },{
                    cityId = "44"
                    initGetAdverise(cityId)
                })
        addDisposable(cityDis)
    }

    /**
     * 启动页广告
     */
    private fun initGetAdverise(city_id: String) {
        // A non-empty list leads to ADActivity with the image paths. An empty list, a non-success
        // code or an error leads to IndexActivity.
        val rx = auditLoader!!.getWelAD(city_id, "1")!!.subscribe ({
            t: AdveriseBean ->
            if ("10000" == t.code) {
                if (t.data.list.size > 0) {
                    val cachePaths: ArrayList<String> = arrayListOf()
                    for (imgItem in t.data.list) {
                        // The cache file name is derived from the image URL, so each ad image maps
                        // to one path in AD_PATH.
                        val filePath = AD_PATH + ImageCacheUtils.getImgName(imgItem.androidImgUrl)
                        val imgfile = File(filePath)
                        // Cached images are added to the list at once. Missing ones are downloaded
                        // from the server address plus androidImgUrl, and their path is added in
                        // onFinish, which runs later from the download callback.
                        if (imgfile.exists()) {
                            cachePaths.add(filePath)
                            continue
                        } else {
                            DLManager.getInstance(this@WelcomeActivity)
                                    .dlStart(IConfig.serverUrl("http://203.0.113.10:18085/") + imgItem.androidImgUrl, AD_PATH, object : DLTaskListener() {
                                        override fun onFinish(file: File?) {
                                            super.onFinish(file)
                                            cachePaths.add(filePath)
                                        }
                                    })
                        }
                    }
                    var mbundle = Bundle()
                    // The path list goes to ADActivity as a Serializable extra under cachearr,
                    // right after the loop, without waiting for the downloads.
                    mbundle.putSerializable("cachearr", cachePaths)
                    var intent = Intent(this@WelcomeActivity, ADActivity::class.java)
                    intent.putExtras(mbundle)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@WelcomeActivity, IndexActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                val intent = Intent(this@WelcomeActivity, IndexActivity::class.java)
                startActivity(intent)
                finish()
            }

        },{
            // A failed ad request is not reported to the user; the index opens directly.
            val intent = Intent(this@WelcomeActivity, IndexActivity::class.java)
            startActivity(intent)
            finish()
        })
        addDisposable(rx)
    }
}
