package selrito.module.act

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.wxapi.PayUtils
import com.evtevia.evs.dalrinex.wxapi.WXDataSave
import io.reactivex.functions.Consumer
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.PayOrderModel
import selrito.module.model.PayOrderModel_wx
import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback
import dalrinex.evs.sgcc.com.paymodule.wxapi.WXPayUtils

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener,
    CompoundButton.OnCheckedChangeListener {
    private var mOnPayResultCallback: OnPayResultCallback? = null
    private val ORDER_STATE_EVALUATE = 0
    private var orderDetail: Func_orderdetailModel.DataBean? = null

    private fun payOrder() {
        val payOrderDisposable =
            mLoader!!.payOrder(orderID, PAY_PLATFORM, couponId).subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    val model = BaseApplication.gson.fromJson<PayOrderModel>(t, PayOrderModel::class.java!!)
                    if (model.isSuccess) {
                        // Platforms 0 and 4 finish payment inside this request; platforms 2 and 3
                        // only return a sign string that must be handed to the Alipay or WeChat
                        // SDK.
                        if (PAY_PLATFORM == 0 || PAY_PLATFORM == 4) {
                            showTips("支付成功")
                            // Without a driver there is nothing to evaluate
                            if (TextUtils.isEmpty(orderDetail!!.driverName)) {
                                finish()
                            } else {
                                orderEvaluate()
                                // The evaluation views are filled first, then the screen switches
                                // to the evaluation state.
                                setOrderStateUI(ORDER_STATE_EVALUATE)
                            }
                        } else if (PAY_PLATFORM == 2) {
                            payByAli(model.data.sign)
                        } else if (PAY_PLATFORM == 3) {
                            // For WeChat the sign field itself carries a JSON string, so it is
                            // parsed a second time into the WeChat request fields.
                            val vxModel = BaseApplication.gson.fromJson<PayOrderModel_wx>(model.data.sign, PayOrderModel_wx::class.java!!)
                            BaseApplication.setPayState(2)
                            //微信支付
                            WXDataSave.WX_APP_ID = vxModel.appid
                            WXPayUtils.WXPayBuilder().setAppId(vxModel.appid)
                                .setPartnerId(vxModel.partnerid)
                                .setPrepayId(vxModel.prepayid)
                                .setPackageValue(vxModel.packageX)
                                .setNonceStr(vxModel.noncestr)
                                .setTimeStamp(vxModel.timestamp)
                                .setSign(vxModel.sign)
                                .build()
                                .toWXPayNotSign(this@ConfirmOrderActivity)
                            // The result comes back asynchronously through PayUtils, not in this
                            // response, so the callback is registered to receive it.
                            PayUtils.addOnPayResultCallback(mOnPayResultCallback)
                        }
                    } else {
                        showTips(model.message)
                    }
                    // Reached on success and on a business failure alike; the error consumer hides
                    // the dialog too, so it never stays up.
                    hideProgressDialog()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    hideProgressDialog()
                }
            })
        addDisposable(payOrderDisposable)
    }

    private var PAY_PLATFORM = 0
    private var couponId: String? = null
    private var rat = 0
    fun orderEvaluate() {
        val cropOptions = RequestOptions()
        cropOptions.placeholder(R.mipmap.icon_logo_personal)
        cropOptions.error(R.mipmap.icon_logo_personal)
        // The same logo serves as placeholder and error image, so a missing or broken avatar shows
        // the default.
        Glide.with(this).load(orderDetail!!.driverAvatar).apply(cropOptions).into(findViewById<View>(R.id.evaluate_driverAvatar) as ImageView)
        (findViewById<View>(R.id.evaluate_driverName) as TextView).text = orderDetail!!.driverName
        (findViewById<View>(R.id.evaluate_Score) as TextView).text = orderDetail!!.driverLevel.toString()
        (findViewById<View>(R.id.evaluate_driverColor) as TextView).text = (orderDetail!!.driverCarColor!!).toString()
        (findViewById<View>(R.id.evaluate_carType) as TextView).text = orderDetail!!.driverCarType
        // Any value other than 0, 1 or 2 leaves the tag image as the layout set it.
        if (orderDetail!!.capacitySPEnum.value == 0) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_diditext)
        } else if (orderDetail!!.capacitySPEnum.value == 1) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_sqtext)
        } else if (orderDetail!!.capacitySPEnum.value == 2) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_cctext)
        }
        (findViewById<View>(R.id.evaluate_driverID) as TextView).text = orderDetail!!.driverCard
        findViewById<RatingBar>(R.id.star).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                rat = v.toInt()
                when (rat) {
                    1 -> (findViewById<View>(R.id.star_text) as TextView).setText("非常不满意,各方面都很差")
                    2 -> (findViewById<View>(R.id.star_text) as TextView).setText("不满意,比较差")
                    3 -> (findViewById<View>(R.id.star_text) as TextView).setText("一般,还需改善")
                    4 -> (findViewById<View>(R.id.star_text) as TextView).setText("比较满意,仍可改善")
                    5 -> (findViewById<View>(R.id.star_text) as TextView).setText("非常满意，无可挑剔")
                }
            }
        // All four boxes share one listener, so the handler must tell them apart by view id.
        findViewById<CheckBox>(R.id.check1).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check2).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check3).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check4).setOnCheckedChangeListener(this)
        findViewById<android.widget.Button>(R.id.evaluate_btn).setOnClickListener(this)
    }

    private var orderID: String? = null
    private var mLoader: SelriToFuncLoader? = null

    companion object {
        var instance: ConfirmOrderActivity? = null
    }
}
