/*
 * Adapts a Kotlin lambda to CommonDialog.CallBackListener, calling it on callBack.
 */
package sylevex.dalsania.module.activity

import com.evtevia.evs.dalrinex.utils.CommonDialog

internal class CallBackListenerWrapper(private val function: () -> Unit) : CommonDialog.CallBackListener {
    override fun callBack() {
        function()
    }
}
