/*
 * Keeps one shared Handler in a companion object, whose handleMessage adds nothing beyond the
 * default handling.
 */
package dalrinex.evs.sgcc.com.paymodule

import android.os.Handler
import android.os.Message

class AliPayUtils {

    companion object {
        var mHandler: Handler? = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

            }
        }
    }
}
