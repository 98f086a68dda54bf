package selrito.module.act

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.ValidateUtils
import selrito.module.adapter.SelriToTypeAdapter
import selrito.module.adapter.OrderPriceAdapter
import selrito.module.impl.MsgPollListener
import selrito.module.model.AppraisePriceModel
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.VasluateRulesModel

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    private var isShowAll: Boolean = false //展开明细
    private var orderID: String = ""
    private var oriBean: Func_orderdetailModel.DataBean.PriceListBean? = null
    private var totalBean: Func_orderdetailModel.DataBean.PriceListBean? = null
    private var clat: String = ""
    private var clng: String = ""
    private var ORDER_STATE_CURRENT: Int = 0
    private val ORDER_STATE_WAITORDER = 0
    private var orderDetail: Func_orderdetailModel.DataBean? = null
    private var orderAdapter: OrderPriceAdapter? = null
    private var aMap: AMap? = null

    private val RESULT_CODE_COUPON = 0
    private var couponPrice = 0.0
    private var PAY_PLATFORM: Int = 0   //0:账户余额  2:支付宝 3:微信 4:企业账户
    private var driverMobile: String = ""
    private var commentArr: ArrayList<String> = ArrayList()
    private var rat: Int = 0
    private var serverPrice: Float = 0.toFloat()
    private var carTypeAdapter: SelriToTypeAdapter? = null   //车型适配器
    private var menuArr: ArrayList<HashMap<String, String>>? = null       //车系
    private var menuChoosedIndex = 0
    private var priceMap: HashMap<String, AppraisePriceModel.DataBean>? = null   //车型估价
    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null
    private var estimatedAmount: String = ""
    private var requireGroup: String = ""
    private var dynamicMd5: String = ""
    private var isEnterprise: String = ""

    override fun onClickListener(v: View) {
        when(v.id) {
            R.id.leftBtn -> finish()
            R.id.payWX -> {   //微信支付
                PAY_PLATFORM = 3
                pay_choosedPayTag(4)
                // Totals are recomputed from orderDetail on every switch, so moving away from
                // company pay drops the serverPrice surcharge instead of accumulating it.
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)

                orderAdapter!!.isCompanyPay = false
            }
            R.id.payALi -> {  //支付宝支付
                PAY_PLATFORM = 2
                pay_choosedPayTag(3)
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)
                orderAdapter!!.isCompanyPay = false
            }
            R.id.payYue -> {  //钱包余额支付
                PAY_PLATFORM = 0
                pay_choosedPayTag(1)
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)
                orderAdapter!!.isCompanyPay = false
            }
            R.id.payCompany -> {  //企业账户支付
                // isEnterprise must hold an integer string; only the value 1 allows company pay.
                if (Integer.parseInt(isEnterprise) == 1) {
                    PAY_PLATFORM = 4
                    pay_choosedPayTag(2)
                    // Company pay is the only method that adds serverPrice to both the actual and
                    // the original total.
                    totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice + serverPrice, 2)
                    oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice + serverPrice, 2)
                    orderAdapter!!.isCompanyPay = true
                } else {
                    showTips("个人订单不允许进行企业支付")
                }
            }
            R.id.payBtn -> {
                when (PAY_PLATFORM) {
                    2 -> {   //支付宝
                        // Third-party payment needs a positive amount after the coupon; when the
                        // coupon covers the whole price the user is sent to account or company
                        // pay.
                        if (orderDetail!!.actualPrice > couponPrice) {
                            showTipDialog("确认使用 支付宝 支付订单吗？")
                        } else {
                            if (Integer.parseInt(isEnterprise) == 1) {
                                showTips("企业订单当支付金额为零时，请使用鲁e行企业支付")
                            } else {
                                showTips("个人订单当支付金额为零时，请使用鲁e行账户支付")
                            }
                        }
                    }
                    3 -> {   //微信
                        if (orderDetail!!.actualPrice > couponPrice) {
                            showTipDialog("确认使用 微信 支付订单吗？")
                        } else {
                            if (Integer.parseInt(isEnterprise) == 1) {
                                showTips("企业订单当支付金额为零时，请使用鲁e行企业支付")
                            } else {
                                showTips("个人订单当支付金额为零时，请使用鲁e行账户支付")
                            }
                        }
                    }
                    4 -> {   //企业支付
                        // Company pay includes serverPrice and uses >=, so an amount exactly equal
                        // to the coupon is still accepted.
                        if (orderDetail!!.actualPrice + serverPrice >= couponPrice) {
                            showTipDialog("确认使用 企业账户 支付订单吗？")
                        } else {
                            if (Integer.parseInt(isEnterprise) == 1) {
                                showTips("企业订单当支付金额为零时，请使用鲁e行企业支付")
                            } else {
                                showTips("个人订单当支付金额为零时，请使用鲁e行账户支付")
                            }
                        }
                    }
                    else -> showTipDialog("确认使用 账户余额 支付订单吗？")
                }
            }
            R.id.showAllLayout -> {
                // isShowAll always holds the opposite of the value last passed to setShowAll.
                if (isShowAll) {
                    isShowAll = false
                    findViewById<ImageView>(R.id.showAllBtn).setImageResource(R.mipmap.ic_arrow_up)
                    findViewById<TextView>(R.id.showAllTip).text = "点击收起"
                    orderAdapter!!.setShowAll(true)
                } else {
                    isShowAll = true
                    findViewById<TextView>(R.id.showAllTip).text = "点击查看所有"
                    findViewById<ImageView>(R.id.showAllBtn).setImageResource(R.mipmap.ic_arrow_down)
                    orderAdapter!!.setShowAll(false)
                }
            }
            R.id.couponBtn -> { //优惠券
                val intent = Intent(this, SelriToCouponActivity::class.java)
                intent.putExtra("orderId", orderID)
                // RESULT_CODE_COUPON is used as the request code that identifies the coupon
                // result.
                startActivityForResult(intent, RESULT_CODE_COUPON)
            }
            R.id.callBtn -> { //电话呼叫
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; the catch
                    // covers devices with no app to handle it.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$driverMobile"))
                    startActivity(intent)
                } catch (e: Exception) {
                    showTips("请手动拨打客服电话！")
                }

            }
            // This button cancels without the state check used by cancelOrder.
            R.id.cancelBtn -> showCancelDialog()
            R.id.cancelOrder -> {
                // Cancelling from here is allowed only while the order is still waiting to be
                // taken.
                if (ORDER_STATE_CURRENT == ORDER_STATE_WAITORDER) {
                    showCancelDialog()
                } else {
                    showTips("当前状态不允许取消订单")
                }
            }
            R.id.myLocation -> { //地图定位
                val latLng = LatLng(clat.toDouble(), clng.toDouble())
                val mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                aMap!!.animateCamera(mCameraUpdate)
            }
            R.id.reserveCallBtn -> {   //呼叫车辆
                showProgressDialog("车辆呼叫中,请稍后...")
                // The selected menu entry's "tag" is the key into menuDescMap; each carLevel in it
                // must also have an entry in priceMap, or the !! lookups throw.
                val itemArr = menuDescMap!![menuArr!![menuChoosedIndex]["tag"]]!!
                // A single choice needs no checkbox state and produces one "capacitySP:value" pair
                // with no trailing comma, e.g. "0:A".
                if (itemArr.size == 1) {
                    estimatedAmount = "${itemArr[0].capacitySP}:${priceMap!![itemArr[0].carLevel]!!.price}"
                    requireGroup = "${itemArr[0].capacitySP}:${itemArr[0].carLevel}"
                    dynamicMd5 = "${itemArr[0].capacitySP}:${priceMap!![itemArr[0].carLevel]!!.dynamicMd5}"
                } else if (itemArr.size > 1) {
                    estimatedAmount = ""
                    requireGroup = ""
                    dynamicMd5 = ""
                    val checkMap_didi = carTypeAdapter!!.checkItem_didi
                    val checkMap_sq = carTypeAdapter!!.checkItem_sq
                    val checkMap_cc = carTypeAdapter!!.checkItem_cc
                    // Collect the checked car levels of each capacity provider as comma-separated lists
                    itemArr.forEach {
                        when (it.capacitySP) {
                            0 -> {
                                if (checkMap_didi.contains(it.carLevel)) {
                                    estimatedAmount  = "$estimatedAmount${it.capacitySP}:${priceMap!![it.carLevel]!!.price},"
                                    requireGroup = "$requireGroup${it.capacitySP}:${it.carLevel},"
                                    dynamicMd5 = "$dynamicMd5${it.capacitySP}:${priceMap!![it.carLevel]!!.dynamicMd5},"
                                }
                            }
                            1 -> {
                                if (checkMap_sq.contains(it.carLevel)) {
                                    estimatedAmount  = "$estimatedAmount${it.capacitySP}:${priceMap!![it.carLevel]!!.price},"
                                    requireGroup = "$requireGroup${it.capacitySP}:${it.carLevel},"
                                    dynamicMd5 = "$dynamicMd5${it.capacitySP}:${priceMap!![it.carLevel]!!.dynamicMd5},"
                                }
                            }
                            2 -> {
                                if (checkMap_cc.contains(it.carLevel)) {
                                    estimatedAmount  = "$estimatedAmount${it.capacitySP}:${priceMap!![it.carLevel]!!.price},"
                                    requireGroup = "$requireGroup${it.capacitySP}:${it.carLevel},"
                                    dynamicMd5 = "$dynamicMd5${it.capacitySP}:${priceMap!![it.carLevel]!!.dynamicMd5},"
                                }
                            }
                        }

                    }
                    // Nothing checked under any provider leaves the strings empty; the progress
                    // dialog shown above is closed before returning so it does not stay on screen.
                    if (estimatedAmount == "" || requireGroup == "" || dynamicMd5 == "") {
                        hideProgressDialog()
                        showTips("请选择车型")
                        return
                    }
                    // Only reached with all three strings non-empty, so each ends in a comma that
                    // is cut here; two checked levels give "0:A,1:B".
                    estimatedAmount = "${estimatedAmount.substring(0,estimatedAmount.length - 1)}"
                    requireGroup = "${requireGroup.substring(0,requireGroup.length - 1)}"
                    dynamicMd5 = "${dynamicMd5.substring(0,dynamicMd5.length - 1)}"
                }

                createOrder()
            }
            R.id.commitProtest -> {   //提交评价
                var commentStr = ""

                // A rating of 0 means nothing was picked and is sent as 5.
                if (rat == 0) { //未填写评分为默认好评
                    rat = 5
                }

                // Each selected tag is followed by a comma and the free text comes last, so with
                // no free text the string ends in a comma.
                for (i in commentArr.indices) {
                    commentStr = commentStr + commentArr[i] + ","
                }
                commentStr += findViewById<EditText>(R.id.adviseEdit).text.toString()

                // Up to 40 characters are sent unchanged; a longer string is cut to its first 39,
                // e.g. 50 characters become 39.
                if (commentStr.length <= 40) {
                    commentCommit(commentStr)
                } else {
                    commentCommit(commentStr.substring(0,39))
                }
            }
        }
    }
}
