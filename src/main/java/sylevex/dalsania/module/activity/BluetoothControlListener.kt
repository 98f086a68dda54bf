/*
 * Collects a vehicle's Bluetooth reply across chunks, judges success from its result code, and
 * updates the owning OrderControlActivity. Once the link is usable, onConnectResult sends the
 * command after 3000 ms. Each onReceiveData call then appends to response until the length given
 * in the header has arrived. After that the progress dialog is hidden, a tip is shown, the order's
 * lock flag is saved, the link is closed and the timeout is cancelled.
 */
package sylevex.dalsania.module.activity

import android.util.Log

import sylevex.dalsania.module.bluetooth.BtListener
import sylevex.dalsania.module.bluetooth.Translator

class BluetoothControlListener(private val activity: OrderControlActivity, private val command: String, private val translator: Translator, private val tip: String, private val controlType: String) : BtListener {
    var response: String = ""        // 车辆返回
    var head: String = ""                // 3位车辆返回头标志
    override fun onReceiveData(data: ByteArray) {
        val receive = translator.byteArray2String(data)
        Log.e("OrderControlActivity", "receive: $receive")
        response += receive
        // The header is the text before the first "|" of the first chunk, and it is kept for later
        // chunks.
        if ("" == head) head = receive.split("|").first()
        // Waits for the full message: with head "015", processing starts once response holds at
        // least 19 characters (15 + 3 for the head + 1 for the separator).
        if (head.toInt() > response.length - head.length - 1) return
        Log.e("OrderControlActivity", "response: $response")
        var success = false
        // The result code is the last "|"-separated field: "015" succeeds on "0", "030" on sixteen
        // zeros, and any other head never succeeds.
        val code = response.split("|").last()
        if ("015" == head) {
            success = "0" == code
        } else if ("030" == head) {
            success = "0000000000000000" == code
        }
        activity.hideProgressDialog()
        if (success) {
            activity.showTips(tip)
            if (controlType == activity.CONTROL_TYPE_UNLOCK) {
                // The flag is stored under orderId + "_lock": false after an unlock, true after a
                // lock.
                activity.sharedPref!!.edit().putBoolean(activity.orderId + "_lock", false).apply()
            } else if (controlType == activity.CONTROL_TYPE_LOCK) {
                activity.sharedPref!!.edit().putBoolean(activity.orderId + "_lock", true).apply()
            }
        } else {
            var failTip = "蓝牙控车失败"
            if ("030" == head) {
                // The index of the first nonzero flag picks the failure reason, so
                // "0010000000000000" gives 2.
                val i = code.indexOfFirst { it != '0' }
                failTip += when (i) {
                    0 -> "：速度不为0"
                    1 -> "：车门未关"
                    2 -> "：后备箱未关"
                    3 -> "：ACC没熄火"
                    4 -> "：灯未关"
                    5 -> "：钥匙不在车上"
                    6 -> "：示宽灯未关"
                    7 -> "：不是N挡"
                    8 -> "：手刹未放下"
                    9 -> "：超时"
                    else -> "：$i"
                }
            }
            activity.showTips(failTip)
        }
        // Runs on success and failure alike, so any complete reply ends the session and drops the
        // pending timeout.
        activity.btController?.disconnect()
        activity.bluetoothHandler.removeCallbacks(activity.bluetoothTimeout)
    }

    override fun onConnectResult(usable: Boolean) {
        if (usable) {
            Log.e("OrderControlActivity", "command: $command")
            activity.bluetoothHandler.postDelayed({
                activity.btController?.send(translator.string2ByteArray(command))
            }, 3000)
        }
    }
}
