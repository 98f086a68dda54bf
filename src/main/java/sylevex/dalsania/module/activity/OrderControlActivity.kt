/*
 * Runs the screen for one time-share car order: it shows the order, lets the user control the car,
 * return it, cancel or pay, and offers navigation through an external map app.
 * TimeShareDetailRefreshService calls onPollListener, which calls msg_orderDetail. That method
 * refreshes orderModel, orderprice and isEnterprise, and then calls setState and
 * initCarBluetoothInfo according to the order status. Car commands go to the server first. After a
 * matching failure, and only once btStatus is loaded, the user may retry over Bluetooth through
 * BtController. The "bluetooth" SharedPreferences file is shared state, with per-order keys
 * orderId + "_lock" and orderId + "_info". orderModel must be loaded before the return, pay and
 * navigation dialogs can open.
 */
package sylevex.dalsania.module.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.CommonDialog
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.PayResult

import sylevex.dalsania.module.bluetooth.BtController
import sylevex.dalsania.module.bluetooth.Translator
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.BluetoothInfoModel
import sylevex.dalsania.module.model.CancelOrderModel
import sylevex.dalsania.module.model.CouponModel
import sylevex.dalsania.module.model.OrderDetailModel
import sylevex.dalsania.module.model.PayModel
import sylevex.dalsania.module.service.TimeShareDetailRefreshService
import sylevex.dalsania.module.utils.GPSUtil

import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

import selrito.module.impl.MsgPollListener

import dalsania.module.gutil.TimeUtils
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * The activity is also the poll listener registered with TimeShareDetailRefreshService and the
 * listener for AMap location fixes, which fill cLat and cLng.
 */
class OrderControlActivity : BaseActivity(), MsgPollListener, AMapLocationListener {
    /**
     * Page states passed to setState. The values are only compared with each other.
     * STATE_CONTROL_CANCEL differs from STATE_CONTROL by showing and wiring the cancel-order
     * button.
     */
    private val STATE_CONTROL = 1
    private val STATE_CONTROL_CANCEL = 3
    private val STATE_PAY = 2
    /**
     * Control type codes sent as controlType to the loader. CONTROL_TYPE_RETURNCAR takes a
     * separate request path in controlCar that also sends coordinates and the lock flag.
     */
    private val CONTROL_TYPE_SEARCHCAR = "4"
    val CONTROL_TYPE_UNLOCK = "1"
    val CONTROL_TYPE_LOCK = "2"
    private val CONTROL_TYPE_RETURNCAR = "3"

    /**
     * Pay type codes. pay_tag holds one of these, and payOrderPrice sends it as a string, so
     * Alipay is sent as "4".
     */
    private val PAY_TYPE_COMPANY = 5
    private var PAY_TYPE_PERSONAL = 0
    private val PAY_TYPE_ALIPAY = 4

    /**
     * Starts at 0, which matches none of the three states, so the first setState call with any of
     * them goes through.
     */
    private var mState = 0                                             //当前页面状态
    private var cityId = ""
    var orderId = ""
    /**
     * The latest location fix as text. Both stay empty until onLocationChanged gets a fix without
     * error. They are sent with the return-car request and used as the start point of the second
     * map app's route.
     */
    private var cLat = ""
    private var cLng = ""
    /**
     * The price from the latest successful order detail. onActivityResult subtracts the coupon
     * from this value.
     */
    private var orderprice = 0.0
    /**
     * Null until the first successful order detail. showTipDialog and selectorAddr refuse to open
     * while it is null.
     */
    private var orderModel: OrderDetailModel.DataBean? = null
    /**
     * Per-order store: orderId + "_lock" holds whether the last successful lock or unlock command
     * was a lock, and orderId + "_info" holds the Bluetooth status JSON.
     */
    var sharedPref: SharedPreferences? = null
    var btController: BtController? = null
    /**
     * The car's Bluetooth command set and MAC address. The Bluetooth fallback dialog is offered
     * only while this is non-null.
     */
    private var btStatus: BluetoothInfoModel.Data.Status? = null
    /**
     * tempControlType and tempTip hold a command postponed while the system asks the user to turn
     * Bluetooth on. bluetoothReceiver replays them on STATE_ON.
     */
    private var tempControlType: String? = null
    private var tempTip: String? = null

    /**
     * True until the first order-detail response, success or error, arrives. It hides the initial
     * progress dialog once and is passed to getOrderDetail as tipError.
     */
    private var firstTimeOrderInfo = true

    /**
     * On STATE_OFF the controller is closed and dropped, so the next Bluetooth attempt gets and
     * initialises a fresh one. On STATE_ON the postponed command, if any, is sent.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra yields 0, which matches neither case, so the broadcast is
                // ignored.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> {
                        btController?.close()
                        btController = null
                    }

                    // Both pending values are cleared after the replay, so a later off/on cycle
                    // does not send the command again.
                    BluetoothAdapter.STATE_ON -> if (tempControlType != null && tempTip != null) {
                        bluetoothControlCar(tempControlType!!, tempTip!!)
                        tempControlType = null
                        tempTip = null
                    }
                }
            }
        }
    }

    /**
     * Main-looper handler. It runs the Bluetooth timeout and is also handed to setBtListener
     * together with the listener.
     */
    val bluetoothHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 45 s after a Bluetooth command starts. If it runs, it disconnects, hides the progress
     * dialog and shows the timeout tip.
     */
    val bluetoothTimeout = object : Runnable {
        override fun run() {
            btController?.disconnect()
            hideProgressDialog()
            showTips("蓝牙通信超时")
        }
    }

    /**
     * Copied from each successful order detail before setState runs, so the pay layout reads the
     * current value.
     */
    private var isEnterprise = 0//是否是企业账户；0：个人，1：企业

    private var spUtil: ISPUtil? = null
    private var timeShareLoader: TimeShareFuncLoader? = null
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Setup order: the preferences, loader and orderId are needed before any request. The page
     * starts in the cancellable control state until the first detail arrives. The service's polls
     * then drive msg_orderDetail. Location updates and the Bluetooth receiver are released in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_control)
        sharedPref =
            getSharedPreferences("bluetooth", Context.MODE_PRIVATE)
        timeShareLoader = TimeShareFuncLoader(this)
        showProgressDialog("加载中..")
        // The initial order id. msg_orderDetail later replaces it with the id returned by the
        // server.
        orderId = intent.getStringExtra("orderid")
        spUtil = ISPUtil(this, "account")
        initView()
        setState(STATE_CONTROL_CANCEL)
        // Registers only when no poll listener is registered yet, so an existing entry keeps the
        // slot.
        if (TimeShareDetailRefreshService.pollListenerArr.size == 0) {
            TimeShareDetailRefreshService.pollListenerArr.add(this)
        }
        val serviceIntent = Intent(this, TimeShareDetailRefreshService::class.java)
        startService(serviceIntent)

        mLocationClient = AMapLocationClient(this)
        mLocationClient!!.setLocationListener(this)
        val mLocationOption = AMapLocationClientOption()
        // High-accuracy fixes requested every 1000 ms. Each fix overwrites cLat and cLng.
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.interval = 1000
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()

        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * A null fix or a non-zero errorCode is ignored, so the previous coordinates stay in use.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation == null || aMapLocation.errorCode != 0) return
        // Converting to Float before toString keeps only about seven significant digits of each
        // coordinate.
        cLat = aMapLocation!!.getLatitude().toFloat().toString()
        cLng = aMapLocation!!.getLongitude().toFloat().toString()
    }

    /**
     * Wires the click listeners. rightBtn is not wired here; setState attaches or removes its
     * listener depending on the state.
     */
    private fun initView() {
        val titleView = findViewById(R.id.titleView) as TextView
        titleView.text = "车辆控制"
        val leftBtn = findViewById(R.id.leftBtn) as TextView
        leftBtn.setBackgroundResource(R.mipmap.btn_back)
        (findViewById(R.id.leftBtn) as TextView).setOnClickListener(this)
        val rightBtn = findViewById(R.id.rightBtn) as TextView
        rightBtn.setTextColor(getResColor(R.color.black)!!)
        (findViewById(R.id.btn_one) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.btn_two) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.btn_three) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.btn_four) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.tv_return_car) as Button).setOnClickListener(this)
        (findViewById(R.id.companyBtn) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.personalBtn) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.alipayBtn) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.couponSelector) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.tv_pay) as TextView).setOnClickListener(this)
        (findViewById(R.id.tv_money) as TextView).setOnClickListener(this)
    }

    /**
     * Routes clicks from every view that initView or setState registered with this activity.
     */
    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.leftBtn -> finish()
            R.id.btn_one -> {
                // 鸣笛寻车
                showProgressDialog("请求中..")
                // Each control button shows a progress dialog first. Both callbacks in controlCar
                // hide it again.
                controlCar(CONTROL_TYPE_SEARCHCAR, "已鸣笛")
            }

            R.id.btn_two -> {
                // 解锁
                showProgressDialog("请求中..")
                controlCar(CONTROL_TYPE_UNLOCK, "已开锁")
            }

            R.id.btn_three -> {
                //锁车
                showProgressDialog("请求中..")
                controlCar(CONTROL_TYPE_LOCK, "已锁车")
            }

            R.id.btn_four -> {
                selectorAddr()
            }

            // Returning the car first asks for confirmation; showTipDialog(1) calls controlCar
            // with CONTROL_TYPE_RETURNCAR.
            R.id.tv_return_car -> {
                //tips还车
                showTipDialog(1)
            }
            R.id.couponSelector -> {
                //选择优惠券
                val intent = Intent(this, TimeShareCouponActivity::class.java)
                intent.putExtra("orderId", orderId)
                // Request code 1 is the one onActivityResult handles as the coupon result.
                startActivityForResult(intent, 1)
            }
            R.id.tv_pay -> {
                //支付
                showTipDialog(2)
            }
            R.id.companyBtn -> {
                //选择企业支付
                selectorPay(PAY_TYPE_COMPANY)
            }
            R.id.personalBtn -> {
                //选择个人支付
                selectorPay(PAY_TYPE_PERSONAL)
            }
            R.id.alipayBtn -> {
                //选择支付宝支付
                selectorPay(PAY_TYPE_ALIPAY)
            }
            R.id.rightBtn -> {
                // rightBtn gets its click listener in setState for the cancellable state only.
                showProgressDialog("订单取消中..")
                cancelUnfinishOrder(orderId)
            }
            R.id.tv_money -> {
                // With no order id there is nothing to itemise, so only a hint is shown.
                if (TextUtils.isEmpty(orderId)) {
                    showTips("订单开启后，将查询费用明细")
                } else {
                    val detailIntent = Intent(this, PriceDetailActivity::class.java)
                    detailIntent.putExtra("orderid", orderId)
                    startActivity(detailIntent)
                }
            }
        }
    }

    //车辆控制
    private fun controlCar(controlType: String, tip: String) {
        // Two paths. Returning the car sends the location and lock flag and, on code "10000",
        // moves the page to payment. Other commands record the lock flag on success and may offer
        // the Bluetooth fallback on failure.
        if (controlType == CONTROL_TYPE_RETURNCAR) {
            // Defaults to false when no lock or unlock has succeeded for this order. Example: a
            // successful lock stores true, so a later return sends lock = true.
            val lock = sharedPref!!.getBoolean(orderId + "_lock", false)
            val controlDisposable =
                timeShareLoader!!.orderControlCarLatLon(orderId, controlType, cLat, cLng, lock)
                    .subscribe(Consumer<String> { t ->
                        val mapType = object : TypeToken<HashMap<String, String>>() {}.getType()
                        // The reply is parsed as a flat string map; only "code", "message" and
                        // "subCode" are read.
                        val ctrlModel = BaseApplication.gson.fromJson(t, mapType) as HashMap<String, String>
                        if ("10000" == ctrlModel.get("code")) {
                            // Once the car is returned, the cached Bluetooth info and the lock
                            // flag for this order are no longer kept.
                            clearCarBluetoothInfo()
                            sharedPref!!.edit().remove(orderId + "_lock").apply()
                            showTips(tip)
                            setState(STATE_PAY)
                        } else {
                            // A failure shows the server message, and the page stays in its
                            // control state.
                            showTips(ctrlModel.get("message")!!)
                        }
                        hideProgressDialog()
                    }, Consumer<Throwable> { t ->
                        hideProgressDialog()
                    })
            addDisposable(controlDisposable)
        } else {
            // Search, unlock and lock go through the plain control request without coordinates.
            val controlDisposable = timeShareLoader!!.orderControlCar(orderId, controlType).subscribe(Consumer<String> { t ->
                hideProgressDialog()
                val mapType = object : TypeToken<HashMap<String, String>>() {}.getType()
                val ctrlModel = BaseApplication.gson.fromJson(t, mapType) as HashMap<String, String>
                if ("10000" == ctrlModel.get("code")) {
                    showTips(tip)
                    // Unlock stores false and lock stores true. Search leaves the flag unchanged.
                    if (controlType == CONTROL_TYPE_UNLOCK) {
                        sharedPref!!.edit().putBoolean(orderId + "_lock", false).apply()
                    } else if (controlType == CONTROL_TYPE_LOCK) {
                        sharedPref!!.edit().putBoolean(orderId + "_lock", true).apply()
                    }
                } else if ("60001" == ctrlModel.get("subCode")) {
                    if (null != btStatus) {
                        showTryBluetoothDialog(controlType, tip)
                    }
                } else {
                    showTips(ctrlModel.get("message")!!)
                }
            }, Consumer<Throwable> { t ->
                hideProgressDialog()
                // A network error takes the same path as subCode "60001": it offers Bluetooth when
                // the status is known and otherwise shows nothing.
                if (null != btStatus) {
                    showTryBluetoothDialog(controlType, tip)
                }
            })
            addDisposable(controlDisposable)
        }
    }

    /**
     * The confirm button of the dialog starts tryBluetoothControlCar with the same command and
     * tip. The cancel button does nothing further.
     */
    private fun showTryBluetoothDialog(controlType: String, tip: String) {
        val tryDialog = CommonDialog(this, null, "网络控车失败，尝试蓝牙？", "取消", "确定", null, object : CommonDialog.CallBackListener {
            override fun callBack() {
                tryBluetoothControlCar(controlType, tip)
            }
        })
        tryDialog.show()
    }

    /**
     * Gets the controller lazily and runs init once per instance. A null instance or a failed init
     * both count as no Bluetooth support. Then the adapter state decides whether to send now or to
     * stash the command and ask the user to enable Bluetooth.
     */
    private fun tryBluetoothControlCar(controlType: String, tip: String) {
        if (null == btController) {
            btController = BtController.getInstance(this)
            if (null == btController) {
                showTips("您的设备不支持蓝牙")
                return
            }
            if (!btController!!.init(this)) {
                showTips("您的设备不支持蓝牙")
                return
            }
        }
        when (btController?.getEnableState()) {
            BtController.ENABLE_STATE_NO -> //0没有蓝牙或不支持蓝牙
            {
                showTips("您的设备不支持蓝牙")
            }
            BtController.ENABLE_STATE_CLOSE -> //蓝牙不可用，打开提示
            {
                tempControlType = controlType
                tempTip = tip
                // The enable request's result is not awaited here. The command is replayed by
                // bluetoothReceiver when the adapter reports STATE_ON.
                intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivity(intent)
            }
            BtController.ENABLE_STATE_OPEN -> //蓝牙可用
            {
                bluetoothControlCar(controlType, tip)
            }
        }
    }

    /**
     * Maps the control type to the matching command string from btStatus. Return car and unknown
     * types leave command null, and the unknown-command tip is shown. This needs btStatus to be
     * non-null.
     */
    private fun bluetoothControlCar(controlType: String, tip: String) {
        var command: String? = null

        if (controlType == CONTROL_TYPE_SEARCHCAR) {
            command = btStatus!!.findCar
        } else if (controlType == CONTROL_TYPE_UNLOCK) {
            command = btStatus!!.openDoor
        } else if (controlType == CONTROL_TYPE_LOCK) {
            command = btStatus!!.closeDoor
        }

        if (null == command) {
            showTips("未知蓝牙命令")
            return
        }
        showProgressDialog("蓝牙通信中...")
        // 45 * 1000 = 45000 ms before bluetoothTimeout fires.
        bluetoothHandler.postDelayed(bluetoothTimeout, (45 * 1000).toLong())
        var btMac: String? = btStatus!!.btMac
        // A dash-separated MAC such as "AA-BB-CC-DD-EE-FF" becomes "AA:BB:CC:DD:EE:FF" before it
        // is passed to BtController.
        if (null != btMac && btMac.contains("-")) {
            btMac = btMac.replace("-", ":")
        }
        val translator = Translator.getDefault()
        // The listener is installed before sending or connecting, so replies and connection events
        // for this command reach it.
        btController?.setBtListener(BluetoothControlListener(this, command, translator, tip, controlType), bluetoothHandler)
        // On an existing connection the command is sent at once as bytes from Translator.
        // Otherwise connect is started, and the progress dialog is hidden only if connect returns
        // false.
        if (btController!!.isConnected(btMac)) {
            Log.e("OrderControlActivity", "command: $controlType")
            btController!!.send(translator!!.string2ByteArray(command))
        } else {
            if (!btController!!.connect(this, btMac)) {
                hideProgressDialog()
                showTips("蓝牙连接失败")
            }
        }
    }

    //订单取消
    private fun cancelUnfinishOrder(orderId: String) {
        // The server message is shown whatever the result. Only code "10000" clears the Bluetooth
        // cache and closes the screen.
        val cancelDisposable = timeShareLoader!!.cancelOrder(orderId).subscribe(Consumer<CancelOrderModel> { t ->
            showTips(t.message)
            if ("10000" == t.code) {
                clearCarBluetoothInfo()
                finish()
            }
            hideProgressDialog()
        }, Consumer<Throwable> { t ->
            hideProgressDialog()
        })
        addDisposable(cancelDisposable)
    }

    //还车支付
    private fun payOrderPrice() {
        // Sends pay_tag as a string and couponId, which is empty when no coupon is chosen. Account
        // payments finish on a "10000" code. Alipay instead continues with the sign string
        // returned in data.
        val payDisposable = timeShareLoader!!.orderPay(orderId, pay_tag.toString(), couponId).subscribe(Consumer<PayModel> { t ->
            if ("10000" == t.code) {
                if (pay_tag == PAY_TYPE_COMPANY || pay_tag == PAY_TYPE_PERSONAL) {
                    //代表账户支付成功
                    showTips("支付成功！")
                    val intent1 = Intent(this, EvaluateActivity::class.java)
                    intent1.putExtra("orderid", orderId)
                    startActivity(intent1)
                    finish()
                } else if (pay_tag == PAY_TYPE_ALIPAY) {
                    //调支付宝
                    payByAli(t.data!!.sign!!)
                }
            } else {
                showTips(t.message)
            }
            hideProgressDialog()
        }, Consumer<Throwable> { t ->
            hideProgressDialog()
        })
        addDisposable(payDisposable)
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to mHandler and handled on the thread that created that handler.
     */
    private fun payByAli(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@OrderControlActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = mHandler.obtainMessage()
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中调用支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Subtracts through BigDecimal built from the decimal string forms. For 0.3 - 0.1 this gives
     * 0.2, where plain doubles give 0.19999999999999998.
     */
    private fun subDouble(m1: Double, m2: Double): Double {
        val p1 = BigDecimal(m1.toString())
        val p2 = BigDecimal(m2.toString())
        return p1.subtract(p2).toDouble()
    }

    /**
     * An empty couponId means no coupon. couponPrice starts empty, becomes "0.0" when a coupon is
     * cleared, and is shown in the pay confirmation text.
     */
    private var couponId: String = ""
    private var couponPrice = ""

    /**
     * For request code 1 with RESULT_OK: a returned coupon shows the discounted price, strikes
     * through the original and records the coupon. A null coupon restores the undiscounted display
     * and re-enables every pay button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 //表示是优惠卷界面回来的，
                -> {
                    var bean = data!!.getSerializableExtra("coupon") as CouponModel.DataBean.ListBean?
                    if (bean != null) {
                        (findViewById(R.id.tv_coupon) as TextView).setText("优惠券（ ¥" + bean.couponMoney + " ）")
                        // Example: orderprice 12.5 with a 20 coupon gives -7.5, which the next
                        // check displays as "¥0/".
                        val money = subDouble(orderprice, bean.couponMoney!!.toDouble())
                        val tv_money_Discount = findViewById(R.id.tv_money_Discount) as TextView
                        tv_money_Discount.setVisibility(View.VISIBLE)
                        if (money < 0) {
                            tv_money_Discount.setText("¥0/")
                        } else {
                            tv_money_Discount.setText("¥$money/")
                        }

                        val tv_tag = findViewById(R.id.tv_tag) as TextView
                        tv_tag.setVisibility(View.VISIBLE)
                        val tv_money = findViewById(R.id.tv_money) as TextView
                        tv_money.setText("¥$orderprice")
                        tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG) //删除线设置
                        tv_tag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG) //删除线设置
                        couponPrice = bean.couponMoney!!.toString()
                        couponId = bean.id!!.toString()
                        if (isEnterprise == 1) {
                            // A strictly greater price keeps every pay button enabled. A coupon
                            // equal to or above the price forces the default method and disables
                            // the others. Example: price 20 with a 20 coupon is treated as fully
                            // covered.
                            if (orderModel!!.orderprice > couponPrice.toDouble()) {
                                (findViewById(R.id.personalBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.companyBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.alipayBtn) as LinearLayout).setEnabled(true)
                            } else {
                                // Enterprise accounts are forced to company payment and personal
                                // accounts to personal payment, which are also the defaults
                                // setState picks for each.
                                selectorPay(PAY_TYPE_COMPANY)
                                (findViewById(R.id.companyBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.personalBtn) as LinearLayout).setEnabled(false)
                                (findViewById(R.id.alipayBtn) as LinearLayout).setEnabled(false)
                            }
                        } else {
                            if (orderModel!!.orderprice > couponPrice.toDouble()) {
                                (findViewById(R.id.personalBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.companyBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.alipayBtn) as LinearLayout).setEnabled(true)
                            } else {
                                selectorPay(PAY_TYPE_PERSONAL)
                                (findViewById(R.id.personalBtn) as LinearLayout).setEnabled(true)
                                (findViewById(R.id.companyBtn) as LinearLayout).setEnabled(false)
                                (findViewById(R.id.alipayBtn) as LinearLayout).setEnabled(false)
                            }
                        }
                    } else {
                        (findViewById(R.id.personalBtn) as LinearLayout).setEnabled(true)
                        (findViewById(R.id.companyBtn) as LinearLayout).setEnabled(true)
                        (findViewById(R.id.alipayBtn) as LinearLayout).setEnabled(true)
                        val tv_money_Discount = findViewById(R.id.tv_money_Discount) as TextView
                        tv_money_Discount.setVisibility(View.GONE)
                        val tv_money = findViewById(R.id.tv_money) as TextView
                        // Replacing the paint flags with anti-alias only removes the
                        // strike-through set when a coupon was applied.
                        tv_money.getPaint().flags = Paint.ANTI_ALIAS_FLAG
                        val tv_tag = findViewById(R.id.tv_tag) as TextView
                        tv_tag.getPaint().flags = Paint.ANTI_ALIAS_FLAG
                        // Reset to "0.0" so the pay dialog shows a zero deduction after the coupon
                        // is removed.
                        couponPrice = "0.0"
                        (findViewById(R.id.tv_coupon) as TextView).setText("选择")
                        couponId = ""
                        tv_money.setText("¥$orderprice")
                        tv_tag.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Receives the map posted by payByAli. Only resultStatus "9000" leads to EvaluateActivity and
     * closes this screen. Any other status shows a failure tip and stays on the pay page.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result)
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                showTips("支付成功")

                val intent = Intent(this@OrderControlActivity, EvaluateActivity::class.java)
                intent.putExtra("orderid", orderId)
                startActivity(intent)
                finish()
            } else {
                showTips("充值失败")
            }
        }
    }


    /**
     * Registers again after onPause removed this activity, but only if the listener list is empty.
     */
    override fun onResume() {
        super.onResume()
        if (TimeShareDetailRefreshService.pollListenerArr.size == 0) {
            TimeShareDetailRefreshService.pollListenerArr.add(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters while paused, so registration lasts from onResume to onPause.
        TimeShareDetailRefreshService.pollListenerArr.remove(this)
    }

    /**
     * Releases what onCreate started. unregisterReceiver pairs with the registerReceiver call
     * there, and the controller is closed if one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        TimeShareDetailRefreshService.pollListenerArr.remove(this)
        // Stops location updates started in onCreate and releases the client.
        mLocationClient!!.stopLocation()
        mLocationClient!!.onDestroy()
        btController?.close()
        unregisterReceiver(bluetoothReceiver)
    }

    /**
     * The message content is ignored. Every poll re-queries the order detail.
     */
    override fun onPollListener(msg: String) {
        msg_orderDetail(firstTimeOrderInfo)
    }


    /**
     * Changed only through selectorPay, which also updates payTypeName for the confirmation
     * dialog.
     */
    private var pay_tag = PAY_TYPE_PERSONAL//支付方式：5：企业账户支付，4：支付宝支付，0：个人账户支付
    private var payTypeName = "个人账户支付"//支付方式名称

    /**
     * Stores the choice and shows only the matching check image. An index matching no case is
     * still stored but changes nothing on screen.
     */
    private fun selectorPay(index: Int) {
        pay_tag = index
        when (pay_tag) {
            PAY_TYPE_PERSONAL -> {
                payTypeName = "个人账户支付"
                (findViewById(R.id.img_surplus) as ImageView).setVisibility(View.VISIBLE)
                (findViewById(R.id.img_company) as ImageView).setVisibility(View.INVISIBLE)
                (findViewById(R.id.img_zhifubao) as ImageView).setVisibility(View.INVISIBLE)
            }

            PAY_TYPE_COMPANY -> {
                payTypeName = "企业支付"
                (findViewById(R.id.img_surplus) as ImageView).setVisibility(View.INVISIBLE)
                (findViewById(R.id.img_company) as ImageView).setVisibility(View.VISIBLE)
                (findViewById(R.id.img_zhifubao) as ImageView).setVisibility(View.INVISIBLE)
            }

            PAY_TYPE_ALIPAY -> {
                payTypeName = "支付宝支付"
                (findViewById(R.id.img_surplus) as ImageView).setVisibility(View.INVISIBLE)
                (findViewById(R.id.img_company) as ImageView).setVisibility(View.INVISIBLE)
                (findViewById(R.id.img_zhifubao) as ImageView).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Does nothing when the state is unchanged, so repeated polls with the same order status do
     * not reset the view or overwrite the user's pay method. Entering STATE_PAY picks the default
     * pay method once.
     */
    private fun setState(state: Int) {
        if (mState != state) {
            mState = state
            if (state == STATE_CONTROL) {
                (findViewById(R.id.titleView) as TextView).setText("车辆控制")
                (findViewById(R.id.controlModule) as View).setVisibility(View.VISIBLE)
                (findViewById(R.id.payModule) as View).setVisibility(View.GONE)
                (findViewById(R.id.tv_return_car) as Button).visibility = View.VISIBLE
                (findViewById(R.id.rightBtn) as TextView).setText("")
                (findViewById(R.id.rightBtn) as TextView).setOnClickListener(null)
                (findViewById(R.id.tv_Tips) as TextView).setVisibility(View.INVISIBLE)
            } else if (state == STATE_CONTROL_CANCEL) {
                (findViewById(R.id.titleView) as TextView).setText("车辆控制")
                (findViewById(R.id.controlModule) as View).setVisibility(View.VISIBLE)
                (findViewById(R.id.payModule) as View).setVisibility(View.GONE)
                (findViewById(R.id.tv_return_car) as Button).visibility = View.VISIBLE
                (findViewById(R.id.rightBtn) as TextView).setText("取消订单")
                (findViewById(R.id.rightBtn) as TextView).setOnClickListener(this)
            } else if (state == STATE_PAY) {
                (findViewById(R.id.titleView) as TextView).setText("支付")
                (findViewById(R.id.controlModule) as View).setVisibility(View.GONE)
                (findViewById(R.id.payModule) as View).setVisibility(View.VISIBLE)
                (findViewById(R.id.rightBtn) as TextView).setText("")
                (findViewById(R.id.rightBtn) as TextView).setOnClickListener(null)
                // Enterprise accounts see only the company button. Its label leaves out the
                // balance when either share flag equals "1"; otherwise it shows the stored
                // "useramount".
                if (1 == isEnterprise) {
                    if ("1" == spUtil!!.getStringValue("companyShareFlag") || "1" == spUtil!!.getStringValue("departmentShareFlag")) {
                        (findViewById(R.id.tv_company) as TextView).text = "企业支付"
                    } else {
                        (findViewById(R.id.tv_company) as TextView).text = "企业支付可用余额(¥ " + spUtil!!.getFloatValue("useramount") + ")"
                    }
                    (findViewById(R.id.companyBtn) as LinearLayout).setVisibility(View.VISIBLE)
                    (findViewById(R.id.personalBtn) as LinearLayout).setVisibility(View.GONE)
                    (findViewById(R.id.alipayBtn) as LinearLayout).setVisibility(View.GONE)
                    selectorPay(PAY_TYPE_COMPANY)
                } else {
                    (findViewById(R.id.tv_surplus) as TextView).text = "账户可用余额(¥ " + spUtil!!.getFloatValue("amount") + ")"
                    (findViewById(R.id.companyBtn) as LinearLayout).setVisibility(View.GONE)
                    (findViewById(R.id.personalBtn) as LinearLayout).setVisibility(View.VISIBLE)
                    (findViewById(R.id.alipayBtn) as LinearLayout).setVisibility(View.VISIBLE)
                    selectorPay(PAY_TYPE_PERSONAL)
                }
            }
        }
    }

    //查询当前订单
    private fun msg_orderDetail(tipError: Boolean) {
        // On code "10000" this refreshes orderModel, the text fields, the car image and
        // isEnterprise, then maps orderstatus to a page state. Status 0 allows cancel, 10 is
        // control and 20 or 30 is payment; any other status leaves the state as it is. Bluetooth
        // info is loaded only for 0 and 10.
        val msgDisposable = timeShareLoader!!.getOrderDetail(orderId, tipError).subscribe(Consumer<OrderDetailModel> { t ->
            if ("10000" == t.code) {
                orderModel = t.data!!
                // The server id replaces orderId, so later requests and the preference keys use
                // it.
                orderId = t.data!!.id.toString()
                var ruletext: String? = t.data!!.getDiscountminmoney() + "元/分钟+" + t.data!!.getDiscountmileagemoney() + "元/公里；\n日租：" + t.data!!.getDayRentPrice() + "元/天+" + t.data!!.getDiscountmileagemoney() + "元/公里；\n夜租:" + t.data!!.getNightRentPrice() + "元/" + t.data!!.getNightStartTime() + ":00~" + t.data!!.getNightEndTime() + ":00+" + t.data!!.getDiscountmileagemoney() + "元/公里；"
                (findViewById(R.id.tv_rule) as TextView).text = ruletext
                (findViewById(R.id.tv_money) as TextView).text = "¥" + t.data!!.getOrderprice()
                orderprice = t.data!!.orderprice
                // A zero timestamp is shown as "-"; the same rule applies to the pickup and return
                // times.
                if (t.data!!.createdate == 0.toLong()) {
                    (findViewById(R.id.tv_time_xiadan) as TextView).text = "-"
                } else {
                    (findViewById(R.id.tv_time_xiadan) as TextView).text = TimeUtils.format(t.data!!.createdate, "yyyy-MM-dd HH:mm").toString()
                }
                if (t.data!!.chargingstartdate == 0.toLong()) {
                    (findViewById(R.id.tv_time_quche) as TextView).text = "-"
                } else {
                    (findViewById(R.id.tv_time_quche) as TextView).text = TimeUtils.format(t.data!!.chargingstartdate, "yyyy-MM-dd HH:mm").toString()
                }
                if (t.data!!.returnvehicledate == 0.toLong()) {
                    (findViewById(R.id.tv_time_huanche) as TextView).text = "-"
                } else {
                    (findViewById(R.id.tv_time_huanche) as TextView).text = TimeUtils.format(t.data!!.returnvehicledate, "yyyy-MM-dd HH:mm").toString()
                }
                val surplusEnergy = t.data!!.surplusEnergy!!
                // Text containing "L" is shown unchanged as fuel. Otherwise it is a fraction
                // scaled to a percentage rounded half-up to two places, so "0.8567" shows as
                // "85.67%".
                if (surplusEnergy.contains("L")) {
                    (findViewById(R.id.energy) as TextView).text = "油量：" + surplusEnergy
                } else {
                    var bd = BigDecimal(surplusEnergy.toDouble() * 100).setScale(2, RoundingMode.HALF_UP)
                    (findViewById(R.id.energy) as TextView).text = "电量：" + bd.toString() + "%"
                }
                (findViewById(R.id.distance) as TextView).text = "续航：" + t.data!!.surplusDistance!!.toDouble() + " KM"
                (findViewById(R.id.tv_Tips) as TextView).text = "温馨提示：下单" + t.data!!.getAutoChargeTime()!!.toInt() / 60 + "分钟后未取车，将自动开始计费，当天订单最多可取消3次。"
                (findViewById(R.id.tv_car_type) as TextView).setText(t.data!!.modelname.toString())
                (findViewById(R.id.tv_car_number) as TextView).setText(t.data!!.platenumber.toString())
                (findViewById(R.id.tv_car_position) as TextView).setText("所属车场:" + t.data!!.returnparkname)
                val options = RequestOptions()
                options.placeholder(R.mipmap.car)
                options.error(R.mipmap.car)
                // The image path from the order is appended to the configured server base URL. The
                // car placeholder is shown while loading and on error.
                Glide.with(this).load(IConfig.serverUrl("https://203.0.113.10:18086/") + t.data!!.imgurl).apply(options).into(findViewById(R.id.carImg) as ImageView)
                // Set before the status switch, because setState(STATE_PAY) reads isEnterprise.
                isEnterprise = t.data!!.isEnterprise
                when (t.data!!.orderstatus) {
                    0 -> {
                        setState(STATE_CONTROL_CANCEL)
                        initCarBluetoothInfo(t.data!!.sn!!)
                    }
                    10 -> {
                        setState(STATE_CONTROL)
                        initCarBluetoothInfo(t.data!!.sn!!)
                    }
                    20, 30 -> {
                        setState(STATE_PAY)
                    }
                }
            } else {
                showTips(t.message)
            }
            // Only the first response, success or error, hides the loading dialog opened in
            // onCreate.
            if (firstTimeOrderInfo) {
                firstTimeOrderInfo = false
                hideProgressDialog()
            }
        }, Consumer<Throwable> { t ->
            if (firstTimeOrderInfo) {
                firstTimeOrderInfo = false
                hideProgressDialog()
            }
        })
        addDisposable(msgDisposable)
    }

    /**
     * Looks in memory first, then in the per-order preference. A missing preference gives a null
     * JSON string, which Gson parses to null, and only then is the server asked.
     */
    private fun initCarBluetoothInfo(sn: String) {
        if (null == btStatus) {
            var statusJson: String? = sharedPref!!.getString(orderId + "_info", null)
            btStatus = BaseApplication.gson.fromJson(statusJson, BluetoothInfoModel.Data.Status::class.java)
            if (null == btStatus) {
                getCarBluetoothInfo(sn)
            }
        }
    }

    private fun getCarBluetoothInfo(sn: String) {
        val disposable = timeShareLoader!!.getCarBluetoothInfo(sn).subscribe(Consumer<BluetoothInfoModel> { model ->
            if ("SUCCESS" == model.data.code) {
                btStatus = model.data.status
                sharedPref!!.edit().putString(orderId + "_info", BaseApplication.gson.toJson(btStatus)).apply()
            }
        }, CarBluetoothInfoErrorConsumer())
        addDisposable(disposable)
    }

    /**
     * Called after a successful return or cancel, so a later order id does not reuse this car's
     * Bluetooth data.
     */
    private fun clearCarBluetoothInfo() {
        btStatus = null
        sharedPref!!.edit().remove(orderId + "_info").apply()
    }

    /**
     * 1:还车 2：支付
     */
    private fun showTipDialog(type: Int) {
        var title = ""
        var message = ""
        var positiveBtnMsg = ""
        var negativeBtnMsg = ""
        // Both dialogs read orderModel, so they are blocked until the first order detail has
        // loaded.
        if (orderModel == null) { showTips("订单信息加载中，请稍后"); return }
        when (type) {
            1 -> {
                title = "是否还车？"
                message = "还车车场：" + orderModel!!.returnparkname + "\n车牌号：" + orderModel!!.platenumber
                positiveBtnMsg = "立即还车"
                negativeBtnMsg = "暂不还车"
            }
            2 -> {
                title = "是否进行支付？"
                // couponPrice is empty here if no coupon was ever chosen, and "0.0" if one was
                // chosen and then removed.
                message = "将支付此订单，金额：" + orderModel!!.getOrderprice() + "元\n,优惠券抵扣：" + couponPrice + "\n,支付方式：" + payTypeName
                positiveBtnMsg = "立即支付"
                negativeBtnMsg = "暂不支付"
            }
        }
        var normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle(title)
        normalDialog.setIcon(R.mipmap.ic_launcher)
        normalDialog.setMessage(message)
        normalDialog.setPositiveButton(positiveBtnMsg,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (type) {
                            1 -> {
                                showProgressDialog("请求中..")
                                //还车流程
                                controlCar(CONTROL_TYPE_RETURNCAR, "已还车")
                            }
                            2 -> {
                                showProgressDialog("支付中")
                                //支付流程
                                payOrderPrice()
                            }
                        }
                    }
                })
        // The negative button only lets AlertDialog dismiss itself.
        normalDialog.setNegativeButton(
                negativeBtnMsg,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                    }
                })
        normalDialog.create().show()
    }


    /**
     * getPackageInfo throws when the package is absent; any exception is treated as not installed.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }
        if (packageInfo == null) {
            return false
        } else {
            return true
        }
    }

    /**
     * 选择导航目标
     * 1:导航到车辆所在地
     * 2:导航到还车地点
     */
    private fun selectorAddr() {
        // The car location and item 0 are preselected, so pressing ok without touching the list
        // navigates to the car.
        var toaddr = 1
        if (orderModel == null) { showTips("订单信息加载中，请稍后"); return }
        var lat = orderModel!!.carlat.toString()
        var lng = orderModel!!.carlon.toString()
        var listDialog = AlertDialog.Builder(this)
        listDialog.setTitle("请选择导航的目标")
        listDialog.setIcon(R.mipmap.ic_launcher)
        val items = arrayOf("导航至 车辆", "导航至 还车点")
        listDialog.setSingleChoiceItems(items,
                0,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Selecting an item only updates the captured lat, lng and toaddr. Nothing
                        // opens until the ok button is pressed.
                        if (which == 0) {
                            lat = orderModel!!.carlat.toString()
                            lng = orderModel!!.carlon.toString()
                            toaddr = 1
                        } else if (which == 1) {
                            lat = orderModel!!.returnLatitude.toString()
                            lng = orderModel!!.returnLongitude.toString()
                            toaddr = 2
                        }
                    }
                })
        listDialog.setPositiveButton("ok",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (toaddr == 1) {
                            showMapDialog(lat, lng, "车辆地点")
                        } else if (toaddr == 2) {
                            showMapDialog(lat, lng, "还车点")
                        }
                        dialog.dismiss()
                    }
                })
        listDialog.setNegativeButton("取消",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                    }
                })
        listDialog.create().show()
    }

    private fun showMapDialog(lat: String, lng: String, addrname: String) {
        // The converted pair feeds only the first map app's URI, which declares coord_type=bd09ll.
        // The second app receives the unconverted lat and lng.
        val tt = GPSUtil.gcj02_To_Bd09(lat.toDouble(), lng.toDouble())
        val tb_lat = tt!![0]
        val tb_lng = tt!![1]
        // These defaults match item 0, which is preselected, so confirming without a selection
        // uses the first map app.
        var mapselector = 0
        var packageName = "com.baidu.BaiduMap"
        var uri = "baidumap://map/direction?origin=我的位置&destination=name:" +
                addrname + "|latlng:" + tb_lat + "," + tb_lng +
                "&coord_type=bd09ll&mode=driving&src=com.galdatro.shandong"
        var listDialog = AlertDialog.Builder(this)
        listDialog.setTitle("请选择要使用的地图")
        listDialog.setIcon(R.mipmap.ic_launcher)
        val items = arrayOf("百度地图", "高德地图")
        listDialog.setSingleChoiceItems(items,
                0,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (which) {
                            0 -> {
                                mapselector = 0
                                packageName = "com.baidu.BaiduMap" //百度地图
                                uri = "baidumap://map/direction?origin=我的位置&destination=name:" +
                                        addrname + "|latlng:" + tb_lat + "," + tb_lng +
                                        "&coord_type=bd09ll&mode=driving&src=com.galdatro.shandong"
                            }
                            1 -> {
                                mapselector = 1
                                packageName = "com.autonavi.minimap" //高德地图
                                // Route from the current fix (cLat, cLng) to the target. With no
                                // fix yet the start coordinates are empty strings.
                                uri = "amapuri://route/plan/?did=BGVIS1&dlat=" + lat +
                                        "&dlon=" + lng + "&dname=" + addrname +
                                        "&dev=1&t=0&slat=" + cLat + "&slon=" + cLng + "&sName=&sid=&pkg=com.galdatro.shandong"
                            }
                        }
                    }
                })

        listDialog.setPositiveButton("开始导航",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        //检查是否安装地图app
                        if (isAppInstalled(packageName)) {
                            if (mapselector == 0) {
                                val intent = Intent("android.intent.action.VIEW",
                                        android.net.Uri.parse(uri))
                                intent.addCategory("android.intent.category.DEFAULT")
                                startActivity(intent)
                            } else {
                                val intent = Intent("android.intent.action.VIEW",
                                        Uri.parse(uri))
                                intent.addCategory("android.intent.category.DEFAULT")
                                // Only the second map app's intent is pinned to its package. The
                                // first relies on its custom URI scheme to find a handler.
                                intent.setPackage("com.autonavi.minimap")
                                startActivity(intent)
                            }
                        } else {
                            shareAppShop(packageName)
                        }
                        dialog.dismiss()
                    }
                })
        listDialog.setNegativeButton("取消",
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                            dialog: DialogInterface?,
                            which: Int
                    ) {
                        dialog!!.dismiss()
                    }
                })
        listDialog.create().show()
    }

    /**
     * Opens the market page for the package. If no activity can handle the market URI,
     * startActivity throws and the toast is shown instead.
     */
    fun shareAppShop(packageName: String) {
        //如果没安装，就去应用市场
        try {
            val uri = "market://details?id=$packageName"//id为包名
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "您没有安装应用市场", Toast.LENGTH_SHORT).show()
        }
    }
}
