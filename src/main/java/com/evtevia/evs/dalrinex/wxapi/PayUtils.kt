/*
 * Holds one shared payment result callback and forwards success or failure messages to it; any
 * notify call made before a callback is registered throws.
 */
package com.evtevia.evs.dalrinex.wxapi

import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback

class PayUtils{
    companion object {
        private var payCallBack: OnPayResultCallback? = null
        fun addOnPayResultCallback(payCallBack: OnPayResultCallback?) {
            this.payCallBack = payCallBack
        }

        fun notifyPaySuccess(payResult: String) {
            payCallBack!!.onSuccess(payResult)
        }

        fun notifyPayfail(msg: String) {
            payCallBack!!.onFailed(msg)
        }
    }
}
