/*
 * Receives WeChat pay results and routes each one to one of two listeners. The SDK delivers the
 * result through handleIntent, called in onCreate or onNewIntent, which in turn calls onResp. For
 * pay responses, BaseApplication.payState selects WXPayCenter when it is 1 and PayUtils otherwise,
 * and the activity then finishes.
 */
package com.evtevia.evs.dalrinex.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dalsania.module.gcustom.WXPayCenter

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")

        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this delivery rather than the
        // one that started the activity.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {

        // Responses that are not pay results are ignored, and the activity stays open.
        if (resp!!.type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // An errCode of 0 marks a successful payment.
            if (resp.errCode == 0) {
                if (BaseApplication.payState == 1) {
                    WXPayCenter.notifyPaySuccess("支付成功")
                } else {
                    PayUtils.notifyPaySuccess("success")
                }

            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show()
                // On the WXPayCenter path, only codes -1 and -2 produce a callback; any other
                // failure code just shows the toast.
                if (BaseApplication.payState == 1) {
                    if (resp.errCode == -1) {
                        //错误
                        WXPayCenter.notifyPayFailed("支付失败")
                    } else if (resp.errCode == -2) {
                        //用户取消
                        WXPayCenter.notifyPayFailed("用户取消")
                    }
                } else {
                    PayUtils.notifyPayfail("error")
                }
            }
            finish()
        }


    }
}
