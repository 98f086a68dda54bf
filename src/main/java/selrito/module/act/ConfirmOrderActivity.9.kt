package selrito.module.act

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import selrito.module.impl.MsgPollListener

/**
 * Order screen: each ORDER_STATE_* value picks which panels, title and center button show; it also
 * receives message polling, location and check-change callbacks.
 */
class ConfirmOrderActivity: BaseActivity(), MsgPollListener,
AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * State codes are matched only by equality in setOrderStateUI, so only their distinctness
     * matters; 0x007 is not used.
     */
    private val ORDER_STATE_ORDERREALLY           = 0x001 //实时派单
    private val ORDER_STATE_CONFIRMORDER          = 0x002 //确认派单
    private val ORDER_STATE_WAITORDER             = 0x003 //等待接单
    private val ORDER_STATE_MOVING                = 0x004 //行程中
    private val ORDER_STATE_FINISHED              = 0x005 //已完成
    private val ORDER_STATE_EVALUATE              = 0x006 //司机评价
    private val ORDER_STATE_RECHOOSEFINAL         = 0x008 //最终返回重新选择

    /**
     * Changes only inside setOrderStateUI; a code it does not match leaves this and the screen as
     * they were.
     */
    private var ORDER_STATE_CURRENT               = ORDER_STATE_ORDERREALLY //状态记录

    //处理各个不同状态的界面
    private fun setOrderStateUI(statePosition: Int) {
        if (statePosition == ORDER_STATE_ORDERREALLY) {

            ORDER_STATE_CURRENT = ORDER_STATE_ORDERREALLY

            // Every branch sets all six panels, so no panel from the previous state stays visible.
            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "确认呼叫"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
            // The number is used as a view id for RelativeLayout.ABOVE, so the button sits above
            // whichever view carries that id.
            setCenterBtn(2131231572)

        } else if (statePosition == ORDER_STATE_CONFIRMORDER) {

            ORDER_STATE_CURRENT = ORDER_STATE_CONFIRMORDER

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "等待应答"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
            setCenterBtn(2131230758)

        } else if (statePosition == ORDER_STATE_WAITORDER) {

            ORDER_STATE_CURRENT = ORDER_STATE_WAITORDER

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "司机接单"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
            setCenterBtn(2131230959)

        } else if (statePosition == ORDER_STATE_MOVING) {

            ORDER_STATE_CURRENT = ORDER_STATE_MOVING

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "行程中"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
            setCenterBtn(2131230959)

        } else if (statePosition == ORDER_STATE_FINISHED) {

            ORDER_STATE_CURRENT = ORDER_STATE_FINISHED

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "待支付"
            // With the button hidden, setCenterBtn is not called, so its layout keeps the anchor
            // from the previous state.
            findViewById<ImageView>(R.id.centerBtn).visibility = View.GONE

        } else if (statePosition == ORDER_STATE_EVALUATE) {

            ORDER_STATE_CURRENT = ORDER_STATE_EVALUATE

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.titleView).text = "评价"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.GONE

        } else if (statePosition == ORDER_STATE_RECHOOSEFINAL) {

            ORDER_STATE_CURRENT = ORDER_STATE_RECHOOSEFINAL

            // Same screen as ORDER_STATE_ORDERREALLY; only this state also calls
            // getValuateRules().
            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "确认呼叫"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
            setCenterBtn(2131231572)

            getValuateRules()

        }
    }

    //右下角按钮设置
    private fun setCenterBtn(res: Int) {
        // A fresh LayoutParams drops the rules of the last call, so only the new anchor applies.
        // Size and margins are raw pixels, not dp.
        val lp1 = RelativeLayout.LayoutParams(168, 168)
        lp1.addRule(RelativeLayout.ABOVE, res)
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp1.setMargins(0, 0, 40, 20)
        findViewById<ImageView>(R.id.centerBtn).setPadding(15, 15, 15, 15)
        findViewById<ImageView>(R.id.centerBtn).layoutParams = lp1
    }

    //等候时间
    private var isTimeContinue = false //是否应继续计时

    /**
     * Restarts the wait timer only while isTimeContinue is true; a later call does nothing until
     * the flag is set true again.
     */
    private fun orderTime() {
        if (isTimeContinue) {
            // Cleared before the restart so repeated calls do not keep resetting base to zero.
            isTimeContinue = false
            findViewById<Chronometer>(R.id.waitTime).base = SystemClock.elapsedRealtime()
            // Base was set just above, so the difference is a few ms; dividing by 1000 and 60
            // truncates it to 0, giving the prefix 已等待 00: before the chronometer's own %s time.
            val hour = ((SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.waitTime).base) / 1000 / 60).toInt()
            findViewById<Chronometer>(R.id.waitTime).setFormat("已等待 0" + hour + ":" + "%s")
            findViewById<Chronometer>(R.id.waitTime).start()
        }
    }

}
