package selrito.module.act

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.ValidateUtils
import selrito.module.adapter.OrderPriceAdapter
import selrito.module.impl.MsgPollListener
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.Func_orderdetailModel.DataBean.PriceListBean

class ConfirmOrderActivity : BaseActivity(), MsgPollListener,
        AMapLocationListener, AMap.OnMyLocationChangeListener,
        CompoundButton.OnCheckedChangeListener {

    //付款
    private var PAY_PLATFORM = 0                          //支付方式（0 个人账户，4 企业支付）
    private var spUtil: ISPUtil? = null
    var totalBean: PriceListBean? = null
    var oriBean: PriceListBean? = null
    var serverPrice = 0f                                  //企业订单里的服务费
    var orderAdapter: OrderPriceAdapter? = null
    private var isEnterprise: String? = null              //当前订单是否为企业订单

    /**
     * Builds the price rows, shows the payment options for personal or enterprise orders, and
     * preselects the default payment method.
     */
    private fun pay_orderPriceItem(orderDetail: Func_orderdetailModel.DataBean) {
        isEnterprise = "" + orderDetail.isEnterprise

        //系统赠送的代金券
        val voucherBean = PriceListBean()
        // A missing voucher counts as 0, so no voucher row is added below.
        if (orderDetail.voucherPay == null) {
            voucherBean.amount = 0.0
        } else {
            voucherBean.amount = ValidateUtils.mathRound(
                    orderDetail.voucherPay.toDouble(), 2)
        }
        voucherBean.name = "系统优惠金额"
        val priceArr = ArrayList<PriceListBean>()
        if (orderDetail.priceList != null) {
            for (bean in orderDetail.priceList) {
                // Zero or negative price items are left out of the list.
                if (bean.amount > 0) {
                    priceArr.add(bean)
                }

                // Checked even when the amount is not positive. The last matching item wins, and
                // if none matches, serverPrice keeps its value from an earlier call.
                if(bean.getName().contains("企业服务")){ //记录本次订单的企业服务费
                    serverPrice = bean.amount.toFloat()
                }
            }
        }
        if (voucherBean.amount > 0) {
            priceArr.add(voucherBean)
        }

        // Exact double comparison. When equal, only one total row is shown and oriBean stays an
        // empty bean.
        if(orderDetail.totalPrice == orderDetail.actualPrice){
            totalBean = PriceListBean()
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice, 2)
            totalBean!!.name = "车费合计"
            priceArr.add(totalBean!!)

            oriBean = PriceListBean()
        }else{
            oriBean = PriceListBean()
            // The original price includes the enterprise service fee: totalPrice 40.0 and a fee of
            // 5.0 give 45.0.
            oriBean!!.amount = ValidateUtils.mathRound(orderDetail.totalPrice + serverPrice, 2)
            oriBean!!.name = "车费原价"
            priceArr.add(oriBean!!)

            totalBean = PriceListBean()
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice, 2)
            totalBean!!.name = "实际费用"
            priceArr.add(totalBean!!)
        }

        // isEnterprise holds the number as text, so only the value 1 selects the enterprise
        // layout.
        val isPayTag = isEnterprise == "1"
        findViewById<RecyclerView>(R.id.orderPriceRecycler)!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this@ConfirmOrderActivity)
        findViewById<RecyclerView>(R.id.orderPriceRecycler)!!.setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.orderPriceRecycler)!!.setItemAnimator(DefaultItemAnimator())
        orderAdapter = OrderPriceAdapter(this@ConfirmOrderActivity, priceArr, isPayTag)
        findViewById<RecyclerView>(R.id.orderPriceRecycler)!!.setAdapter(orderAdapter)

        //初始化支付方式
        if (orderDetail.isEnterprise == 1) {
            //企业用户
            if ("1" == spUtil!!.getStringValue("companyShareFlag")
                    || "1" == spUtil!!.getStringValue("departmentShareFlag")) {
                //企业或部门可共享账户余额
                findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.companyTip)!!.text = "企业支付"
            } else {
                findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.VISIBLE
                //个人账户不可用
                findViewById<TextView>(R.id.companyTip)!!.text = "企业支付可用余额(¥ "+ spUtil!!.getFloatValue("useramount") + ")"
            }
            //企业用户进来默认企业支付
            findViewById<LinearLayout>(R.id.pay_account)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.pay_alipay)!!.visibility = View.GONE
        } else {
            //个人用户
            findViewById<LinearLayout>(R.id.pay_account)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pay_alipay)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.GONE
        }

        // Set for every order, even when the personal account row is hidden.
        findViewById<TextView>(R.id.accountTip)!!.text = "账户可用余额(¥ "+ spUtil!!.getFloatValue("amount") + ")"

        findViewById<LinearLayout>(R.id.pay_account)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.pay_alipay)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.pay_company)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.pay_wx)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.showOrderAllBtn).setOnClickListener(this@ConfirmOrderActivity)
        findViewById<TextView>(R.id.chooseCoupon).setOnClickListener(this@ConfirmOrderActivity)
        findViewById<Button>(R.id.pay_btn).setOnClickListener(this@ConfirmOrderActivity)

        //价格项超过默认显示条数时才显示“展开全部”按钮
        if (priceArr.size <= orderAdapter!!.DEFAULT_SHOWCOUNT) {
            findViewById<LinearLayout>(R.id.showOrderAllBtn)!!.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.showOrderAllBtn)!!.visibility = View.VISIBLE
        }

        //默认付款方式
        if (isEnterprise == "1") {
            // Enterprise payment (4) is paired with tick mark 2, and personal account (0) with
            // tick mark 1.
            PAY_PLATFORM = 4
            pay_choosedPayTag(2)
            // totalBean is the same object already added to priceArr, so this overwrites the total
            // row's amount. For enterprise orders the service fee is added back: actualPrice 30.0
            // and a fee of 5.0 give 35.0.
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice + serverPrice, 2)
            orderAdapter!!.setCompanyPay(true)
        } else {
            //自动选中个人账户
            findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.GONE
            PAY_PLATFORM = 0
            pay_choosedPayTag(1)
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice, 2)
            orderAdapter!!.setCompanyPay(false)
        }
    }

    /**
     * Hides all four tick marks, then shows only the one for index. Any index outside 1 to 4
     * leaves none shown.
     */
    private fun pay_choosedPayTag(index: Int) {
        findViewById<ImageView>(R.id.itemChooseTag1)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.itemChooseTag2)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.itemChooseTag3)!!.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.itemChooseTag4)!!.visibility = View.INVISIBLE
        when (index) {
            1 -> findViewById<ImageView>(R.id.itemChooseTag1)!!.visibility = View.VISIBLE
            2 -> findViewById<ImageView>(R.id.itemChooseTag2)!!.visibility = View.VISIBLE
            3 -> findViewById<ImageView>(R.id.itemChooseTag3)!!.visibility = View.VISIBLE
            4 -> findViewById<ImageView>(R.id.itemChooseTag4)!!.visibility = View.VISIBLE
        }
    }
}
