/*
 * Encrypts outgoing message text and decrypts incoming text through a CryptoUtils instance, and
 * cuts a leading "00000" from either result. The same host, port and certificate string are passed
 * to the handshake, the encoder and the decoder. The observe helpers run Observables on the io
 * scheduler and deliver results on the Android main thread, optionally showing a toast on error.
 * The sign helpers fill a caller's map with shared request fields and a seconds timestamp, then
 * sign a copy and write the signature back. The context is shared by the crypto setup, toasts and
 * device lookups.
 */
package selrito.module.http

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.DeviceUtils
import com.evtevia.evs.dalrinex.utils.UtilTools
import com.talrinor.platform.CryptoUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import dalsania.module.gutil.GD_AppUtil
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * 功能： 请求入口 //1. 自动握手   //2. 报文加密  //3 报文解密
 */
open class HttpBaseLoader(private var context: Context) {

    /**
     * Set once in init; the methods below reach it through ?., so a null instance skips the
     * handshake, while encode and decode throw at their !!.
     */
    private var cryptoUtils:CryptoUtils ?=null



    init {
        cryptoUtils = CryptoUtils.newInstance(context)
    }
    /**
     * 开启自动握手
     */
    fun startAutoHandshake() {
        this.cryptoUtils?.let {
            // Host and port come from IConfig, and the certificate string is the same one given to
            // encodeDataToServer and decodeDataFromServer.
            it.startAutoHandshake(IConfig.serverHost("203.0.113.10"), IConfig.serverPort(IConfig.PORT_AKS_RELAY),"MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI=")
        }
    }

    /**
     * 加密报文发送到服务椎
     * @param content 发送的报文内容
     * @return 加密后报文
     */
    fun encodeDataToServer(content:String): String {

        var result = ""
        // Passes the text, the current time in milliseconds, three nulls, the certificate, then
        // host and port; that argument order differs from decodeDataFromServer's.
        val encodeDataToServer = cryptoUtils?.encodeDataToServer(content, System.currentTimeMillis(),
                null, null, null,
                "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI=",
                IConfig.serverHost("203.0.113.10"), IConfig.serverPort(IConfig.PORT_AKS_RELAY))
        // The !! throws if cryptoUtils is null or the call returned null.
        result = String(encodeDataToServer!!)
        // substring(0, 5) throws if the result is shorter than five characters. For example
        // "00000abc" becomes "abc", while "12345abc" is returned unchanged.
        val substring = result.substring(0, 5)
        if (substring == "00000") {
            result = result.substring(5, result.length)
        }
        return result
    }

    /**
     * 从服务椎解密发送到服务椎报文
     * @param content 需要解密的报文
     * @return 解析后的报文
     */
    fun decodeDataFromServer(content:String): String {

        var result = ""
        // Arguments are the text, a null, host, port and then the certificate.
        val decodeDataFromServer = cryptoUtils?.decodeDataFromServer(content,
                null,  IConfig.serverHost("203.0.113.10"), IConfig.serverPort(IConfig.PORT_AKS_RELAY),
                "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI=")
        result = String(decodeDataFromServer!!)
        // Strips the prefix just as in encodeDataToServer, and likewise throws on results under
        // five characters.
        val substring = result.substring(0, 5)
        if (substring == "00000") {
            result = result.substring(5, result.length)
        }
        return result
    }

    //切换请求线程，出错时按 http 返回码提示


    protected fun <T> observe(observable: Observable<T>) = observe(observable, true)

    /**
     * subscribeOn and unsubscribeOn put work and disposal on io threads, and observeOn moves
     * emissions to the main thread.
     */
    protected fun <T> observe(observable: Observable<T>, tipError: Boolean): Observable<T> {
        var _observable = observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        if (tipError) {
            // Attached after observeOn, so the toast code runs on the main thread. doOnError only
            // watches the error, and the subscriber still receives it.
            _observable = _observable.doOnError { throwable ->
                if (throwable is HttpException) {
                    showTips(throwable)
                }else {
                    Toast.makeText(context, "网络开小差了，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
        return _observable
    }

    /**
     * Same scheduling as observe but with no error handling added.
     */
    protected fun <T> nofiterObserve(observable: Observable<T>):Observable<T> {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun showTips(err: HttpException){
        // Only retrofit HttpException reaches here, so the response is read for its status code
        // and error body.
        val code = err.response().code()
        val  errmsg = err.response().errorBody()!!.string()

        var msg = ""
        // Codes not listed leave msg empty, so no toast is shown.
        when (code) {
            400 -> {
                val msgType1 = object :TypeToken<HashMap<String,String>>(){}.type
                // Parses the error body as a JSON object of strings and takes its "message" value.
                // A message containing "参数错误" is blanked, so that case shows nothing.
                val map = BaseApplication.gson.fromJson<HashMap<*,*>>(errmsg,msgType1)
                msg = map["message"]!! as String
                if(msg.contains("参数错误")){msg = ""}

            }
            404 -> msg = "404 找不到服务器，请稍后再试!"
            403 ->msg = "权限不足,请联系管理员!"
            401 -> msg = "登录已失效,请重新登录!"
        }

        // Shows a toast only when a message was chosen.
        if (!TextUtils.isEmpty(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()


    }

    /**
     * 增加通用参数
     */
    private fun addCommonParams(reqMap: HashMap<String, String>,timestamp:String):HashMap<String, String> {
        //增加公共参数
        val imei = DeviceUtils.getPhoneIMEI(context)
        // Each put overwrites any caller value with the same key.
        reqMap["imei"] = imei
        reqMap["version"]=DeviceUtils.getCurrentAppVersionCode(context).toString()
        reqMap["platform"]="1"//平台类型
        reqMap["ch"]=  DeviceUtils.getChannel(context)//市场渠道号
        reqMap["app_id"]="217"//应用id（217）
        reqMap["client_id"]="1217"
        // The caller passes the timestamp so the value signed is the one sent.
        reqMap["timestamp"]=timestamp
        reqMap["token"]="1"

        return reqMap
    }

    /**
     * 添加签名
     */
    fun addSignTools(signMap: HashMap<String, String>):HashMap<String, String>{
        // Seconds since the epoch, e.g. 12345678 ms gives "12345"; the + "" adds nothing.
        val timestamp = (System.currentTimeMillis() / 1000).toString() + ""
        addCommonParams(signMap, timestamp)
        // Signs a copy that already holds the common fields, so the "sign" key itself is never
        // part of the signed input.
        signMap["sign"] = UtilTools.sign( HashMap(signMap))
        // A "clinetSecret" entry supplied by the caller is included in the signed copy but removed
        // from the map returned.
        signMap.remove("clinetSecret")
        return signMap
    }

    /**
     * 添加签名，对象类型
     */
    fun addSignToolsObject(signMap: HashMap<String, Any>):HashMap<String, Any>{
        // Same fields as addCommonParams, written inline because this map holds Any values; the
        // timestamp is computed inline.
        val imei = DeviceUtils.getPhoneIMEI(context)
        signMap["imei"] = imei
        signMap.put("version",DeviceUtils.getCurrentAppVersionCode(context).toString())
        signMap.put("platform","1")
        signMap.put("ch",DeviceUtils.getChannel(context))
        signMap.put("app_id","217")
        signMap.put("client_id","1217")
        signMap.put("timestamp",(System.currentTimeMillis() / 1000).toString())
        signMap.put("token","1")
        // signObject takes the Any-valued copy; the signature is added afterwards, as in
        // addSignTools.
        signMap["sign"] = UtilTools.signObject(HashMap(signMap))
        signMap.remove("clinetSecret")
        return signMap
    }

    /**
     * Performs the same steps as addSignTools.
     */
    fun addSpicialSignTools(signMap: HashMap<String, String>):HashMap<String, String>{
        val timestamp = (System.currentTimeMillis() / 1000).toString() + ""
        addCommonParams(signMap, timestamp)
        signMap["sign"] = UtilTools.sign(HashMap(signMap))
        signMap.remove("clinetSecret")
        return signMap
    }


    /**
     * 添加签名
     */
    fun updateSignTools():String{
        // The signed map holds only a timestamp, and only the signature is returned, so a caller
        // cannot see which timestamp was used.
        val sign = HashMap<String, String>()
        val timestamp = (System.currentTimeMillis() / 1000).toString() + ""
        sign.put("timestamp",timestamp)
        return UtilTools.sign( sign)

    }


    /**
     * Unlike addCommonParams, the channel is the fixed "eyc" and two extra keys, "sgd" and
     * "rtoken", are added.
     */
    fun gdaddCommonParams(reqMap: HashMap<String, String>,timestamp:String):HashMap<String, String> {
        //增加公共参数
        reqMap["version"]=DeviceUtils.getCurrentAppVersionCode(context).toString()
        val imei = DeviceUtils.getPhoneIMEI(context)
        reqMap["imei"] = imei
        reqMap["app_id"]="217"//应用id（217）
        reqMap["timestamp"]=timestamp
        reqMap["sgd"]="YOUR_SGD_SECRET"
        reqMap["rtoken"]="YOUR_RTOKEN_SECRET"
        reqMap["platform"]="1"
        reqMap["ch"]="eyc"
        reqMap["client_id"]="1217"
        reqMap["token"]="1"

        return reqMap
    }

    /**
     * 添加签名
     */

    fun GD_addSignTools(signMap: HashMap<String, String>):HashMap<String, String>{
        val timestamp = (System.currentTimeMillis() / 1000).toString() + ""
        // Fills the shared fields, including sgd and rtoken, before signing.
        gdaddCommonParams(signMap, timestamp)
        var sign = HashMap(signMap)
        // Signs the copy with GD_AppUtil rather than UtilTools.
        signMap["sign"] =GD_AppUtil.sign( sign)
        // sgd and rtoken are part of the signed input but are removed from the map returned.
        signMap.remove("sgd")
        signMap.remove("rtoken")
        return signMap
    }
}
