package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import selrito.module.adapter.ConfirmOrderMenuAdapter
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.SelriToCouponModel
import selrito.module.model.VasluateRulesModel

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    companion object {
        var instance: ConfirmOrderActivity? = null
    }

    private var PAY_PLATFORM = 0
    private var couponPrice: Double = 0.0
    private var mLoader: SelriToFuncLoader? = null
    private var menuAdapter: ConfirmOrderMenuAdapter? = null
    private var menuArr: ArrayList<HashMap<String, String>>? = null
    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null
    private var orderDetail: Func_orderdetailModel.DataBean? = null
    private var serverPrice: Float = 0f
    private var serviceIntent: Intent? = null
    private val RESULT_CODE_COUPON = 1001
    private var startaddr_wycCityId: String = ""
    private var startaddr_flat: String = ""
    private var startaddr_flng: String = ""
    private var endaddr_tlat: String = ""
    private var endaddr_tlng: String = ""
    private var orderID: String = ""
    private var sceneId: String = ""
    private var isEnterprise: String = ""
    private var requireGroup: String = ""
    private var couponId: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择优惠券界面回调过来
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CODE_COUPON) {
            val coup = data!!.getSerializableExtra("coupon")
            if (coup != null) {
                couponPrice = (coup as SelriToCouponModel).couponMoney
                findViewById<TextView>(R.id.chooseCoupon)!!.text = "已使用优惠券（ ¥" + (coup as SelriToCouponModel).couponMoney + " ）"
                couponId = coup.id.toString()
                //判断企业账户是否满足条件
                if (isEnterprise.toInt() == 1) {
                    // Enterprise orders compare the coupon against the fare plus serverPrice,
                    // personal orders against the fare alone. With fare 20, serverPrice 5 and
                    // coupon 22, the enterprise total of 25 still exceeds the coupon, so every
                    // payment option stays enabled.
                    if (orderDetail!!.actualPrice + serverPrice > couponPrice) {
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                    } else {
                        //优惠券抵扣全部费用
                        PAY_PLATFORM = 4
                        pay_choosedPayTag(2)
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = false
                    }
                } else {
                    if (orderDetail!!.actualPrice > couponPrice) {
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                    } else {
                        //优惠券抵扣全部费用
                        PAY_PLATFORM = 0
                        pay_choosedPayTag(1)
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = false
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                couponPrice = 0.0
                findViewById<TextView>(R.id.chooseCoupon)!!.text = "请选择您将要使用的优惠券"
                couponId = ""
            }
        }
    }


    /**
     * The message content is ignored; any poll reloads the order details.
     */
    override fun onPollListener(Msg: String) {
        getOrderDetail()
    }

    private fun getUnFinishedOrderId() {
        val unFinishedDisposable =
                mLoader!!.getUnFinishedOrderId()
                        .subscribe(Consumer<String> { t: String ->
                            val orderType = object : TypeToken<HashMap<String, String>>() {}.type
                            val unFinishOrderId: String? = BaseApplication.gson.fromJson<HashMap<String, String>>(t, orderType).get("orderId")
                            // A non-empty orderId means an order is still open. It is resumed by
                            // starting the service and loading its details instead of drawing the
                            // route and quoting a new price.
                            if (!TextUtils.isEmpty(unFinishOrderId)) {
                                orderID = unFinishOrderId!!
                                hideProgressDialog()
                                startService(serviceIntent)
                                getOrderDetail()
                            } else {
                                // Coordinates are stored as strings and passed longitude first,
                                // then latitude.
                                addMapMarker(startaddr_flng.toDouble(), startaddr_flat.toDouble(), R.mipmap.icon_map_starttag, "start")
                                addMapMarker(endaddr_tlng.toDouble(), endaddr_tlat.toDouble(), R.mipmap.icon_map_endtag, "end")
                                routerLine()
                                getValuateRules()
                            }
                        }, Consumer { t: Throwable ->
                            hideProgressDialog()
                        })
        addDisposable(unFinishedDisposable)
    }

    private fun getValuateRules() {
        // Enterprise accounts ask for rules type 2 and everyone else for type 1. Here isEnterprise
        // is compared as the string "1".
        val date_level_rulesType = if ("1" == isEnterprise) 2 else 1
        val rulesDisposable = mLoader!!.getValuateRules(startaddr_wycCityId, sceneId, date_level_rulesType.toString())
                .subscribe(Consumer<VasluateRulesModel> { t: VasluateRulesModel ->
                    if (t.isSuccess) {
                        // This local shadows the requireGroup field, so the string built here is
                        // passed on to getAppraisePrice and the field is left unchanged.
                        var requireGroup = ""
                        val rulesArr = t.data
                        val tmenuArr: ArrayList<HashMap<String, String>> = arrayListOf()
                        for (rule: VasluateRulesModel.DataBean in rulesArr!!) {
                            val itemSelriTo: HashMap<String, String> = HashMap()
                            itemSelriTo["name"] = rule.name
                            // The menu tag and the menuDescMap key are both the rule id as a
                            // string, so a menu entry looks up its groups by its tag.
                            itemSelriTo["tag"] = rule.id.toString()
                            tmenuArr.add(itemSelriTo)
                            menuDescMap!![rule.id.toString()] = rule.group
                            for (ruleGroup in rule.group) {
                                requireGroup = "${requireGroup}${ruleGroup.capacitySP}" + ":" + "${ruleGroup.carLevel}" + ","
                            }
                        }
                        // New entries are appended to menuArr, so repeated calls add to it rather
                        // than replace it, while the adapter receives only this batch.
                        menuArr!!.addAll(tmenuArr)
                        menuAdapter!!.notifyData(tmenuArr)
                        // Drops the comma appended after every pair; groups (capacitySP 4,
                        // carLevel 1) and (6, 2) give "4:1,6:2".
                        requireGroup = requireGroup.substring(0, requireGroup.length - 1)
                        getAppraisePrice(requireGroup)
                    } else {
                        showTips(t.message)
                        hideProgressDialog()
                    }
                }, Consumer<Throwable> { t: Throwable ->
                    hideProgressDialog()
                })
        addDisposable(rulesDisposable)
    }
}
