/*
 * Starts a WeChat Pay request from seven string fields. WXPayBuilder collects them through chained
 * setters, and build hands the builder itself to WXPayUtils. toWXPayNotSign registers the API
 * object under the builder's app id and checks the installed WeChat's API level. It then sends a
 * PayReq built from the builder on a new thread, or shows a toast if the level is too low.
 */
package dalrinex.evs.sgcc.com.paymodule.wxapi

import android.content.Context
import android.widget.Toast
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayUtils {
    private var builder: WXPayBuilder
    /**
     * Assigned only inside toWXPayNotSign, before the pay runnable that reads it is started.
     */
    private lateinit var iwxapi: IWXAPI

    class WXPayBuilder{
        /**
         * Every field starts as an empty string, so any setter left uncalled sends an empty value
         * in the request.
         */
        private var appId = ""
        private var partnerId = ""
        private var prepayId = ""
        private var packageValue = ""
        private var nonceStr = ""
        private var timeStamp = ""
        private var sign = ""
         fun build(): WXPayUtils{
            return WXPayUtils(this)
        }
        fun getAppId():String{return appId}
        fun setAppId( appId: String ):WXPayBuilder{this.appId = appId;return this}
        fun getPartnerId():String{return partnerId}
        fun setPartnerId(partnerId:String):WXPayBuilder{this.partnerId = partnerId;return this}
        fun getPrepayId():String{return prepayId}
        fun setPrepayId(prepayId:String):WXPayBuilder{this.prepayId = prepayId;return this}
        fun getPackageValue():String{return packageValue}
        fun setPackageValue(packageValue:String):WXPayBuilder{this.packageValue = packageValue;return this}
        fun getNonceStr():String{return nonceStr}
        fun setNonceStr(nonceStr:String):WXPayBuilder{this.nonceStr = nonceStr;return this}
        fun getTimeStamp():String{return timeStamp}
        fun setTimeStamp(timeStamp:String):WXPayBuilder{this.timeStamp = timeStamp;return this}
        fun getSign():String{return sign}
        fun setSign(sign:String):WXPayBuilder{this.sign = sign;return this}
    }

    /**
     * Keeps a reference to the builder, so setter calls made on it before the pay thread runs
     * change what is sent.
     */
    constructor(builder: WXPayBuilder){
        this.builder = builder
    }




    fun toWXPayNotSign(context: Context) {
        iwxapi = WXAPIFactory.createWXAPI(context,  null)
        iwxapi.registerApp(builder.getAppId())
        // lowest WeChat API level that supports payment
        if (iwxapi.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
            // Builder fields are read only when this runs on the new thread, not when the runnable
            // is created.
            val payRunnable = Runnable {
                // 构造PayReq对象
                val req = PayReq()
                req.appId = builder.getAppId()
                req.partnerId = builder.getPartnerId()
                req.prepayId = builder.getPrepayId()
                req.packageValue = builder.getPackageValue()
                req.nonceStr = builder.getNonceStr()
                req.timeStamp = builder.getTimeStamp()
                req.sign = builder.getSign()
                //调起微信支付
                iwxapi.sendReq(req)
            }

            val payThread = Thread(payRunnable)
            payThread.start()

        } else {
            // Shown on the caller's thread when WeChat reports an API level below the payment
            // minimum; no request is sent then.
            Toast.makeText(context, "请您下载支持支付的微信版本", Toast.LENGTH_SHORT).show()
        }

    }

}
