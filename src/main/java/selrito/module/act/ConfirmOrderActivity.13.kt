package selrito.module.act

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.account.LoginActivity
import com.evtevia.evs.dalrinex.account.http.AccountLoader
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import dalsania.module.gcommon.GD_DictConstants
import dalsania.module.gutil.ApiConfig

class ConfirmOrderActivity : BaseActivity() , MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    private var mLoader : SelriToFuncLoader?= null

    private var rat=0//评价星级

    private var orderID : String? = null

    companion object {
        var instance : ConfirmOrderActivity? = null
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.check1 -> {
                if (isChecked) {
                    commentArr.add(comments[0])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check1)!!)
                } else {
                    commentArr.remove(comments[0])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check1)!!)
                }
            }
            R.id.check2 -> {
                if (isChecked) {
                    commentArr.add(comments[1])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check2)!!)
                } else {
                    commentArr.remove(comments[1])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check2)!!)
                }
            }
            R.id.check3 -> {
                if (isChecked) {
                    commentArr.add(comments[2])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check3)!!)
                } else {
                    commentArr.remove(comments[2])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check3)!!)
                }
            }
            R.id.check4 -> {
                if (isChecked) {
                    commentArr.add(comments[3])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check4)!!)
                } else {
                    commentArr.remove(comments[3])
                    setCheckTextColor(isChecked, findViewById<CheckBox>(R.id.check4)!!)
                }
            }
        }
    }

    private var commentArr=ArrayList<String>()

    /**
     *行程评价
     */
    private fun commentCommit(commentStr: String) {
        val evaluateDisposable = mLoader!!.submitComment(orderID,commentStr,rat)
                .subscribe({

                    val orderType = object : TypeToken<HashMap<*, *>>() {}.type
                    val orderMap =BaseApplication.gson.fromJson<HashMap<*, *>>(it,orderType)

                    val flag = orderMap["success"] as Boolean
                    if (flag){
                        showTips("评价成功，期待您的下次使用.")
                        finish()
                    }else{
                        showTips("评价异常，请与管理员联系")
                    }

                    hideProgressDialog()
                },{
                    showTips("评价异常，请与管理员联系")
                })
        addDisposable(evaluateDisposable)
    }

    private val comments = arrayOf("车辆干净整洁", "准时履约", "安全驾驶", "喇叭不响")
    private fun setCheckTextColor(isChecked: Boolean, mCheckBox : CheckBox) {
        if (isChecked) {
            mCheckBox.setTextColor(getResColor(R.color.origin_t5)!!)
        } else {
            mCheckBox.setTextColor(getResColor(R.color.grey_ad)!!)
        }
    }

    private fun payByAli(orderInfo : String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            val msg = mHandler.obtainMessage()
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            @Suppress("UNCHECKED_CAST")
            val payResult = PayResult(msg.obj as java.util.HashMap<String, String>)

            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            val resultInfo = payResult.result
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                val ret_OK = String.format(getString(R.string.pay_result_OK), resultInfo)
                showTips(ret_OK)
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                val ret_KO = String.format(getString(R.string.pay_result_KO), resultInfo)
                showTips(ret_KO)
            }
        }
    }

    private fun showCancelDialog() {

        val dialog = PromptDialog(this)

        val cancelDialog = PromptButton("确认取消",object : PromptButtonListener {
            override fun onClick(button: PromptButton?) {
                showProgressDialog("订单取消中..")
                cancelOrder()
            }
        })
        cancelDialog?.setTextColor(getResColor(R.color.grey_43)!!)
        cancelDialog?.setTextSize(12f)

        val noCancelDialog = PromptButton("不取消",object : PromptButtonListener {
            override fun onClick(button: PromptButton?) {
            }
        })
        noCancelDialog?.setTextColor(getResColor(R.color.grey_43)!!)
        noCancelDialog?.setTextSize(12f)

        dialog.showWarnAlert("如果取消订单可能会收取费用，是否取消订单？", noCancelDialog , cancelDialog)
    }

    private fun showTipDialog(tipContent : String) {

        val dialog = PromptDialog(this)

        val cancelDialog = PromptButton("确认",object : PromptButtonListener {
            override fun onClick(button: PromptButton?) {

                showProgressDialog("订单支付中..")

                //同步登录
                loginTemp()
            }
        })
        cancelDialog?.setTextColor(getResColor(R.color.grey_43)!!)
        cancelDialog?.setTextSize(12f)

        val noCancelDialog = PromptButton("取消",object : PromptButtonListener {
            override fun onClick(button: PromptButton?) {
            }
        })
        noCancelDialog?.setTextColor(getResColor(R.color.grey_43)!!)
        noCancelDialog?.setTextSize(12f)

        dialog.showWarnAlert(tipContent, noCancelDialog , cancelDialog)

    }

    private fun loginTemp() {

        val loginLoader = AccountLoader(this)
        val loginspUtil = ISPUtil(this, "account")

        val acc = loginspUtil.getStringValue("usermoblie")
        val p = loginspUtil.getStringValue("p").replace("00_35_", "")
        val loginDisposable = loginLoader.loginImpl(acc, p)
                .subscribe({

                    //设置登录计数信息
                    if (it.data != null) {

                        val msgsize = loginspUtil.getIntValue("messagesize")

                        loginspUtil.clearUserData()
                        loginspUtil.putIntValue("messagesize", msgsize)
                        loginspUtil.putBooleanValue("isSplash", true)
                        loginspUtil.putStringValue("login_token", it.data!!.token)
                        loginspUtil.putIntValue("templateorder", it.data!!.iscanorder)
                        loginspUtil.putIntValue("didiorder", it.data!!.didiCanOrder)
                        loginspUtil.putIntValue("officiaorder", it.data!!.isOfficialCanOrder)
                        loginspUtil.putFloatValue("amount", it.data!!.remainmoney.toFloat())
                        loginspUtil.putFloatValue("useramount", it.data!!.usableAmount.toFloat())
                        loginspUtil.putStringValue("iscompany", it.data!!.isCompany.toString())
                        loginspUtil.putStringValue("usermoblie", acc)
                        loginspUtil.putStringValue("p", "00_35_"+p)
                        loginspUtil.putStringValue("customerId", it.data!!.id.toString())
                        loginspUtil.putStringValue("token", it.data!!.token)
                        loginspUtil.putIntValue("isAuditorForDep", it.data!!.isAuditorForDep)
                        loginspUtil.putStringValue("loginBean",BaseApplication.gson.toJson(it.data))
                        ApiConfig.TOKEN = it.data!!.token
                        GD_DictConstants.KEY_LOGIN_ID = it.data!!.id.toString()
                        GD_DictConstants.PHONE = acc
                        GD_DictConstants.USER_NAME = acc
                        GD_DictConstants.USER_MOBILE = it.data!!.mobile
                        GD_DictConstants.USER_NICK = it.data!!.name
                        //重新支付
                        payOrder()
                    } else {

                        showTips("登录已过期，请您重新登录")
                        startActivity(Intent(this, LoginActivity::class.java))
                        BaseApplication.instance.clearAct()
                    }
                },{
                    showTips("登录已过期，请您重新登录")
                    startActivity(Intent(this, LoginActivity::class.java))
                    BaseApplication.instance.clearAct()
                })
        addDisposable(loginDisposable)
    }
}
