/*
 * Runs one ride-hailing booking from price estimate through trip tracking to payment and rating.
 * It first asks the server for an unfinished order and resumes it if found. Otherwise it draws the
 * start and end markers and route, fills a menu from the booking rules, and makes one price
 * request covering every car level into priceMap. Booking turns the chosen entry into grouped
 * provider:value strings, creates the order and starts polling. Each poll notification calls
 * getOrderDetail, which maps the server status onto a panel via setOrderStateUI. Finished orders
 * get price rows and payment choices, then a rating panel.
 */
package selrito.module.act

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.CompoundButton
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.PayResult
import selrito.module.adapter.ConfirmOrderMenuAdapter
import selrito.module.adapter.SelriToTypeAdapter
import selrito.module.adapter.OrderPriceAdapter
import selrito.module.adapter.OrderTipCardAdapter
import selrito.module.http.IOrderStatus
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.AppraisePriceModel
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.VasluateRulesModel
import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback
import android.app.Activity
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evtevia.evs.dalrinex.account.LoginActivity
import com.evtevia.evs.dalrinex.account.http.AccountLoader
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.userCenter.Cordova_FourthActivity
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import com.evtevia.evs.dalrinex.utils.ValidateUtils
import com.evtevia.evs.dalrinex.wxapi.PayUtils
import com.evtevia.evs.dalrinex.wxapi.WXDataSave
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import dalrinex.evs.sgcc.com.paymodule.wxapi.WXPayUtils
import dalsania.module.gcommon.GD_DictConstants
import dalsania.module.gutil.ApiConfig
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_confirm_order.*
import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog
import selrito.module.model.Func_orderdetailModel.DataBean.PriceListBean
import selrito.module.model.PayOrderModel
import selrito.module.model.PayOrderModel_wx
import selrito.module.model.REQ_createorderModel
import selrito.module.model.RESP_createorderModel
import selrito.module.model.SelriToCouponModel
import selrito.module.service.SelritoDetailRefreshService
import selrito.module.view.CustomSnapHelper
import selrito.module.view.StartSnapHelper

/**
 * 订单页面.
 */
class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreate. Every server call goes through it: unfinished order, rules, prices,
     * create, detail, cancel, pay and comment. Each returned subscription is handed to
     * addDisposable.
     */
    private var mLoader: SelriToFuncLoader? = null
    /**
     * Preferences stored under the "account" name. createOrder reads the passenger phone from
     * here. pay_orderPriceItem reads the share flags and the two balances shown on the payment
     * rows.
     */
    private var spUtil: ISPUtil? = null
    /**
     * Taken from the layout's MapView in initMap, before any marker, route or camera call. Every
     * later use dereferences it with !!, so initMap must run first in onCreate.
     */
    private var aMap: AMap? = null
    /**
     * One style object shared by initMap and onLocationChanged. It is switched between a hidden
     * locate mode, used while the car marker is shown, and a visible follow mode. It is reassigned
     * to the map after each switch so the change takes effect.
     */
    private var myLocationStyle: MyLocationStyle? = null
    //声明AMapLocationClient类对象
    private var mLocationClient: AMapLocationClient? = null
    //声明AMapLocationClientOption对象
    private var mLocationOption: AMapLocationClientOption? = null
    //起始地址信息
    private var startaddr_wycCityId = ""
    private var startaddr_flat = ""
    private var startaddr_flng = ""
    private var startaddr_startName = ""
    private var startaddr_addrDesc = ""
    //终点地址信息
    private var endaddr_wycCityId = ""
    /**
     * Paired with the start fields. routerLine and the new-booking branch of getUnFinishedOrderId
     * parse tlat and tlng, so they must hold numeric text by then.
     */
    private var endaddr_tlat = ""
    private var endaddr_tlng = ""
    private var endaddr_endName = ""
    private var endaddr_addrDesc = ""
    /**
     * Empty until an unfinished order is found or createOrder succeeds. It is used by
     * getOrderDetail, cancelOrder, payOrder, commentCommit and the coupon screen. getOrderDetail
     * rewrites it with the id the server returns.
     */
    private var orderID = ""
    /**
     * Sent with payOrder. It is reset to empty when the coupon screen returns without a coupon.
     */
    private var couponId = ""      //优惠券ID
    /**
     * Tags chosen with the four check boxes, in the order they were checked. evaluate_btn joins
     * them with commas ahead of the typed advice.
     */
    private var commentArr = kotlin.collections.ArrayList<String>()
    /**
     * Entry i is the tag added or removed by check box check(i+1) in onCheckedChanged. Reordering
     * this array changes which text each box submits.
     */
    private val comments = arrayOf("服务态度好棒", "车内干净整洁", "驾驶平稳", "活地图，认路准")

    /**
     * This and the next two fields are parallel comma-separated lists of "provider:value" pairs,
     * one pair per booked car level, in the same order. confirm_btn fills them and createOrder
     * sends them. Example with two levels: estimatedAmount "0:18.0,1:23.5", and requireGroup and
     * dynamicMd5 carry the matching level ids and hashes.
     */
    private var estimatedAmount = "" //预估价格
    private var requireGroup = ""  //车型ID
    private var dynamicMd5 = ""

    /**
     * Star rating from the RatingBar, truncated to an integer. 0 means the bar was never touched,
     * and evaluate_btn submits 5 in that case.
     */
    private var rat = 0
    /**
     * Payment code sent to payOrder: 0 account balance, 2 Alipay, 3 WeChat, 4 company account. The
     * row tick uses another index in pay_choosedPayTag: 1, 3, 4 and 2 for these codes in the same
     * order.
     */
    private var PAY_PLATFORM = 0
    /**
     * Face value of the chosen coupon, or 0.0 when none is chosen. pay_btn and onActivityResult
     * compare it with the amount due to decide which payment rows stay usable.
     */
    private var couponPrice = 0.0 //可享受的优惠券面额
    /**
     * Amount of the price-list item whose name contains 企业服务, found in pay_orderPriceItem. It is
     * added to the amount only for company payment and to the original-price row. It stays 0 when
     * no such item exists.
     */
    private var serverPrice = 0f //实际支付的服务费
    /**
     * While true, the price list is collapsed and a click on showOrderAllBtn expands it. Every
     * click flips the flag.
     */
    private var isShowAll = true // 翻页
    /**
     * Read from the intent with default 1. The address, scene and enterprise extras are copied
     * into the fields only when it equals 1.
     */
    private var inputPage = 0

    /**
     * Rule id as text, mapped to that rule's car-level groups. A menu entry's "tag" is the key, so
     * getValuateRules fills this map and menuArr together.
     */
    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null // 菜单描述
    /**
     * Backing list of the multi-price adapter. The tap handler clears and refills it whenever a
     * multi-group entry is shown.
     */
    private var carTypeArr: ArrayList<HashMap<String, String>>? = null // 车型列表

    /**
     * One map per rule, with "name" and "tag" (the rule id). A position in this list is what
     * menuChoosedIndex refers to.
     */
    private var menuArr: ArrayList<HashMap<String, String>>? = null // 菜单
    /**
     * Stays -1 until getAppraisePrice binds entry 0 or the user taps an entry. confirm_btn refuses
     * to book while it is negative.
     */
    private var menuChoosedIndex = -1
    /**
     * Filled from the order's capacitySPAdvance in the _WAITING branch. The size check there keeps
     * later polls from adding the same cards again.
     */
    private var tipCardsArr: ArrayList<HashMap<String, String>>? = null // 卡片
    /**
     * Estimated price per car level, keyed by the code the price service returns. Every lookup
     * uses a group's carLevel as the key, so those codes must match or the !! lookups throw.
     */
    private var priceMap: HashMap<String, AppraisePriceModel.DataBean>? = null
    /**
     * Markers by title: "start", "end" and "now_car". addMapMarker creates a marker on the first
     * call for a title and only moves it on later calls.
     */
    var markerMap: HashMap<String, Marker>? = null // 车标记集合
    private var carTypeAdapter: SelriToTypeAdapter? = null // 车型adapter
    private var menuAdapter: ConfirmOrderMenuAdapter? = null // 菜单adapter
    private var orderAdapter: OrderPriceAdapter? = null // 费用adapter
    private var tipCardAdapter: OrderTipCardAdapter? = null // 关怀卡adapter

    /**
     * Request code used when opening the coupon screen. onActivityResult ignores results carrying
     * any other code.
     */
    private val REQUEST_CODE_COUPON = 1
    /**
     * Set from the order detail once a driver is assigned. moveContactBtn dials it, so the dial
     * screen opens with no number before that.
     */
    private var driverMobile = ""
    /**
     * Set true in the _MOVING and _MOVED branches and false in the others. While true,
     * onLocationChanged hides the location dot and moves the "now_car" marker to each fix.
     */
    private var isCarShowTag = false      // 查看当前订单状态位
    /**
     * True until the first successful getOrderDetail. That call replaces the addresses with the
     * server's and draws markers and route once; later polls skip this step.
     */
    private var isResetAddr = true       //是否重新预估价格及推荐车型
    /**
     * Latest detail stored by getOrderDetail. The payment, coupon and evaluation handlers
     * dereference it with !!. Their listeners are attached only in pay_orderPriceItem and
     * orderEvaluate, which run after a detail has arrived.
     */
    private var orderDetail: Func_orderdetailModel.DataBean? = null //订单消息
    /**
     * This row and totalBean are price rows shared with orderAdapter: original price and amount
     * due. The pay_* handlers rewrite their amounts in place when the method changes. When
     * totalPrice equals actualPrice, oriBean is a blank bean that is not in the list.
     */
    private var oriBean: Func_orderdetailModel.DataBean.PriceListBean? = null
    private var totalBean: Func_orderdetailModel.DataBean.PriceListBean? = null //总费用
    private var useMode = ""        //用车方式
    private var auditId = ""        //审核流程ID
    private var sceneId = ""        //场景ID
    private var applyReason = ""    //申请理由
    /**
     * Kept as text, where "1" marks an enterprise order. Several handlers parse it with parseInt
     * or toInt, and it is refreshed from each order detail.
     */
    private var isEnterprise = ""   //是否是企业用车
    /**
     * Starts and stops the polling service. It is started when an order exists or is created. It
     * is stopped on timeout, finish, payment exceptions, cancel and onDestroy.
     */
    private var serviceIntent: Intent? = null

    /**
     * Bounds of the start-to-end route from routerLine. The first _MOVING detail animates to it
     * and then sets it to null, so the whole trip is framed once.
     */
    private var movingBounds: LatLngBounds? = null //轨迹bounds
    /**
     * Bounds of the driver-to-pickup route. They are set only while null, so only the first
     * approach route moves the camera; later polls just redraw. _MOVING resets it to null.
     */
    private var comingBounds: LatLngBounds? = null
    /**
     * Approach car marker, paired with comingRoute below. clearComingRouteCar removes both before
     * a new pair is drawn.
     */
    private var comingCar: Marker? = null
    private var comingRoute: Polyline? = null
    /**
     * One-shot guard for orderTime, so the wait chronometer starts only on the first _WAITING
     * detail.
     */
    private var isTimeContinue = true
    private var isCenterTag = true
    /**
     * Device position as text. It is written on the first successful fix, and on every fix while
     * isCarShowTag is true. createOrder sends it and centerBtn recentres on it.
     */
    private var clat = ""
    private var clng = ""

    /**
     * Local UI states for setOrderStateUI and ORDER_STATE_CURRENT; each selects which panels are
     * visible. They are separate from the server's IOrderStatus codes, which getOrderDetail maps
     * onto them.
     */
    private val ORDER_STATE_ORDERREALLY = 1      //实时订单
    private val ORDER_STATE_CONFIRMORDER = 2      //确认订单
    private val ORDER_STATE_WAITORDER = 3       //等待订单
    private val ORDER_STATE_MOVING = 4          //订单轨迹
    private val ORDER_STATE_FINISHED = 5         //订单完成
    private val ORDER_STATE_EVALUATE = 6         //订单评价
    private val ORDER_STATE_RECHOOSEFINAL = 90   //重新选择终点

    //当前订单状态
    private var ORDER_STATE_CURRENT = 0

    /**
     * Registered with PayUtils after each WeChat payment is launched from payOrder. On success it
     * shows the rating panel, the same way the balance path does. A failure leaves the payment
     * panel in place.
     */
    private var mOnPayResultCallback = object : OnPayResultCallback {
        override fun onSuccess(payResult: String?) {
            showTips("支付成功")
            orderEvaluate()
            setOrderStateUI(ORDER_STATE_EVALUATE)
        }

        override fun onFailed(msg: String?) {
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so its messages are handled there. payByAli posts the SDK result here from a worker
     * thread, and the UI calls below run on the main thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message object is the map returned by PayTask.payV2. PayResult wraps it to read
            // the status field.
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result) //支付宝返回值

            val resultStatus = payResult.getResultStatus()
            // 判断resultStatus 为“9000”则代表 支付成功
            if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                showTips("支付成功")
                orderEvaluate()
                setOrderStateUI(ORDER_STATE_EVALUATE)
            } else { // 该支付结果有可能为支付失败或者取消支付
                showTips("充值失败")
            }
        }
    }

    /**
     * Sets up views, map and adapters, then starts the async chain with getUnFinishedOrderId;
     * everything after that is driven by callbacks. The MapView must get onCreate with the saved
     * state before the map is used. Its other lifecycle calls are forwarded in onResume, onPause,
     * onDestroy and onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_confirm_order)
        // Kept in the companion so other code can reach the most recently created screen.
        instance = this
        mMapView.onCreate(savedInstanceState)
        titleView!!.text = "确认呼叫"
        titleView!!.setTextColor(getResColor(R.color.grey_43)!!)
        leftBtn!!.setImageResource(R.mipmap.btn_back)
        leftBtn!!.setOnClickListener(this)
        mLoader = SelriToFuncLoader(this)
        spUtil = ISPUtil(this, "account")
        showProgressDialog("加载中..")
        val mIntent = intent
        inputPage = mIntent.getIntExtra("inputPage", 1)
        if(inputPage==1){
            useMode = mIntent.getStringExtra("useMode")
            auditId = mIntent.getStringExtra("auditId")
            sceneId = mIntent.getStringExtra("sceneId")
            isEnterprise = mIntent.getStringExtra("isEnterprise")
            applyReason = mIntent.getStringExtra("applyReason")
            startaddr_wycCityId = mIntent.getStringExtra("startaddr_wycCityId")
            startaddr_startName = mIntent.getStringExtra("startaddr_startName")
            startaddr_addrDesc = mIntent.getStringExtra("startaddr_addrDesc")
            startaddr_flat = mIntent.getStringExtra("startaddr_flat")
            startaddr_flng = mIntent.getStringExtra("startaddr_flng")
            endaddr_wycCityId = mIntent.getStringExtra("endaddr_wycCityId")
            endaddr_endName = mIntent.getStringExtra("endaddr_endName")
            endaddr_addrDesc = mIntent.getStringExtra("endaddr_addrDesc")
            endaddr_tlat = mIntent.getStringExtra("endaddr_tlat")
            endaddr_tlng = mIntent.getStringExtra("endaddr_tlng")
        }
        // The map and the location client are set up before the unfinished-order request, because
        // that request's callback draws markers and routes on aMap.
        initMap()
        //车型标签列
        menuArr = ArrayList()
        menuDescMap = HashMap()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        carTypeMenuRecycler.setLayoutManager(linearLayoutManager)
        carTypeMenuRecycler.setItemAnimator(DefaultItemAnimator())
        // The adapter is given menuArr itself; getValuateRules later appends entries to this same
        // list.
        menuAdapter = ConfirmOrderMenuAdapter(this, menuArr!!)
        carTypeMenuRecycler.setAdapter(menuAdapter)
        //recycleview滚动到中间模式
        val snapHelperCenter = CustomSnapHelper()
        snapHelperCenter.attachToRecyclerView(carTypeMenuRecycler)

        menuAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

            override fun onItemViewClickListener(position: Int) {
            }

            // Shows the prices for the tapped rule. It looks up the rule's groups by the entry's
            // tag, then shows either a single price card or a list with one card per car level.
            // menuChoosedIndex is set first, so confirm_btn books the tapped entry.
            override fun onItemClickListener(position: Int) {
                val itemArr = menuDescMap!![menuArr!![position]["tag"]]
                menuChoosedIndex = position
                if (itemArr!!.size > 1) {
                    //多种价格显示
                    singlePriceLayout.visibility = View.GONE
                    multiPriceRecycler.visibility = View.VISIBLE
                    carTypeArr!!.clear()
                    val tcarTypeArr = ArrayList<HashMap<String, String>>()
                    for (temp in itemArr) {
                        val selriToSubPrice = HashMap<String, String>()
                        // The price comes from priceMap by carLevel and is shown as text. For
                        // provider code 2, a price of 0.0 is replaced by 预估失败.
                        selriToSubPrice["price"] = (priceMap !!.get(temp.carLevel))!!.price.toString()
                        // Provider codes 0, 1 and 2 set the row title and the "capa" value the
                        // adapter reads. Any other code leaves both keys unset.
                        if(temp.capacitySP==1){
                            selriToSubPrice["title"] = "首汽"
                            selriToSubPrice["capa"] = "1"
                        }else if(temp.capacitySP==0){
                            selriToSubPrice["title"] = "滴滴"
                            selriToSubPrice["capa"] = "0"
                        }else if(temp.capacitySP==2){
                            selriToSubPrice["title"] = "曹操"
                            selriToSubPrice["capa"] = "2"
                            if (priceMap !!.get(temp.carLevel)!!.price==0.0){
                                selriToSubPrice["price"] = "预估失败"
                            }
                        }
                        // "original" is the disMoney reference amount. "carlevel" and "name"
                        // identify the row; the adapter's checked-level sets hold these levels for
                        // confirm_btn.
                        selriToSubPrice["original"] = priceMap!!.get(temp.carLevel)!!.disMoney.toString()
                        selriToSubPrice["carlevel"] = temp.carLevel
                        selriToSubPrice["name"] = temp.cLevelName
                        tcarTypeArr.add(selriToSubPrice)
                    }
                    // carTypeArr was cleared above, so after addAll it holds exactly this rule's
                    // levels.
                    carTypeArr!!.addAll(tcarTypeArr)
                    carTypeAdapter!!.notifyData(tcarTypeArr)
                } else if (itemArr.size == 1) {
                    singlePriceLayout.visibility = View.VISIBLE
                    multiPriceRecycler.visibility = View.GONE
                    // HTML with the amount in large text and the 约 and 元 around it small and grey.
                    // getHtmlStr turns the markup into styled text.
                    var priceHtmlStr = "<font color='#646464'><small>约</small></font><big>"+
                            "${priceMap!![itemArr[0].carLevel]!!.price}"+
                            "</big><font color='#646464'><small>元</small></font>"
                    if(itemArr[0].capacitySP==1){
                        single_Title.text = "首汽约车"
                    }else if(itemArr[0].capacitySP==0){
                        single_Title.text = "滴滴出行"
                    }else if(itemArr[0].capacitySP==2){
                        single_Title.text = "曹操专车"
                        if(priceMap!![itemArr[0].carLevel]!!.price==0.0){
                            priceHtmlStr = "<font color='#646464'><small>约</small></font><big>预估失败</big><font color='#646464'><small>元</small></font>"
                        }
                    }
                    single_expectPrice.text = getHtmlStr(priceHtmlStr)
                    // The struck-through 原价 line and the coupon icon appear only when disMoney is
                    // non-zero and differs from the price. Example: price 23.5 with disMoney 28.0
                    // shows 原价28.0元 struck through. disMoney 0.0 or 23.5 hides the line.
                    if((priceMap !!.get(itemArr[0].carLevel))!!.disMoney!=0.0
                            && priceMap !!.get(itemArr[0].carLevel)!!.disMoney != priceMap !!.get(itemArr[0].carLevel)!!.price
                            ){
                        item_srcPrice.visibility = View.VISIBLE
                        spaceLine.visibility = View.VISIBLE
                        val string = ("原价" + priceMap !!.get(itemArr[0].carLevel)!!.disMoney + "元")
                        val sp = SpannableString(string)
                        sp.setSpan(StrikethroughSpan(), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        item_srcPrice.text = sp
                        val colorDrawable = getResDrawable(R.mipmap.icon_toptext_coupon)
                        single_expectPrice.setCompoundDrawablesWithIntrinsicBounds(null,colorDrawable, null,null)
                    } else {
                        item_srcPrice.visibility = View.GONE
                        spaceLine.visibility = View.GONE
                        single_expectPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
            }
        })

        // Created after the menu listener is registered but before the menu has any entries to
        // tap. Entries appear only once getValuateRules returns.
        priceMap = HashMap()
        carTypeArr = ArrayList()
        //车型单价滚动列
        val carTypeLinearLayoutManager = LinearLayoutManager(this)
        carTypeLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        multiPriceRecycler.setLayoutManager(carTypeLinearLayoutManager)
        multiPriceRecycler.setItemAnimator(DefaultItemAnimator())
        // The adapter holds carTypeArr. confirm_btn reads its three per-provider sets of checked
        // levels when an entry has several groups.
        carTypeAdapter = SelriToTypeAdapter(this, carTypeArr!!)
        multiPriceRecycler.setAdapter(carTypeAdapter)
        //recycleview滚动到开头模式
        val carTypeSnapHelperCenter = StartSnapHelper()
        carTypeSnapHelperCenter.attachToRecyclerView(multiPriceRecycler)

        //标签列表
        tipCardsArr = ArrayList()
        val tagLinearLayoutManager = LinearLayoutManager(this)
        tagLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tipCardRecycler.setLayoutManager(tagLinearLayoutManager)
        tipCardRecycler.setItemAnimator(DefaultItemAnimator())
        tipCardAdapter = OrderTipCardAdapter(this, tipCardsArr!!)
        tipCardRecycler.setAdapter(tipCardAdapter)

        confirm_btn.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)

        serviceIntent = Intent(this, SelritoDetailRefreshService::class.java)
        // Starts the async chain. An existing order is resumed; otherwise rules and prices for a
        // new booking are loaded.
        getUnFinishedOrderId()
        moveCancelBtn.setOnClickListener(this)
        moveContactBtn.setOnClickListener(this)
        // addMapMarker reads and fills this map by marker title.
        markerMap = HashMap()

        centerBtn.visibility = View.VISIBLE
        centerBtn.setOnClickListener(this)
        // The raw resource id is the view the centre button is placed above. Each panel state
        // passes its own id.
        setCenterBtn(2131231572)
    }

    /**
     * One dispatcher for the clickable views of every panel. The payment rows, price toggle,
     * coupon and pay button get this listener only in pay_orderPriceItem, and evaluate_btn only in
     * orderEvaluate.
     */
    override fun onClickListener(v: View) {
        when(v.id) {
            R.id.leftBtn -> finish()
            R.id.pay_wx -> {   //微信支付
                // Each payment row sets the platform code, moves the tick and rewrites the shared
                // price rows. Personal methods show actualPrice and totalPrice rounded to two
                // places. Company payment adds serverPrice to both and switches the adapter to
                // company pricing.
                PAY_PLATFORM = 3
                pay_choosedPayTag(4)
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)

                orderAdapter!!.setCompanyPay(false)
            }
            R.id.pay_alipay -> {  //支付宝支付
                PAY_PLATFORM = 2
                pay_choosedPayTag(3)
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)
                orderAdapter!!.setCompanyPay(false)
            }
            R.id.pay_account -> {  //钱包余额支付
                PAY_PLATFORM = 0
                pay_choosedPayTag(1)
                totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice, 2)
                oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice, 2)
                orderAdapter!!.setCompanyPay(false)
            }
            R.id.pay_company -> {  //企业账户支付
                // isEnterprise must hold integer text here. Only 1 allows company payment;
                // otherwise the rows keep their previous values.
                if (Integer.parseInt(isEnterprise) == 1) {
                    PAY_PLATFORM = 4
                    pay_choosedPayTag(2)
                    // Example: actualPrice 30.0 with serverPrice 1.5 gives an amount due of 31.5.
                    totalBean!!.amount = ValidateUtils.mathRound(orderDetail!!.actualPrice + serverPrice, 2)
                    oriBean!!.amount = ValidateUtils.mathRound(orderDetail!!.totalPrice + serverPrice, 2)
                    orderAdapter!!.setCompanyPay(true)
                } else {
                    showTips("个人订单不允许进行企业支付")
                }
            }
            // Compares the amount with the coupon before asking for confirmation. Alipay and
            // WeChat need actualPrice strictly above couponPrice. Company payment needs
            // actualPrice plus serverPrice to be at least couponPrice. Any other code, including
            // balance 0, goes straight to the dialog. Example: actualPrice 20 with a 20 coupon
            // refuses Alipay; company payment with serverPrice 2 passes, since 22 is at least 20.
            R.id.pay_btn -> {
                when (PAY_PLATFORM) {
                    2 -> {   //支付宝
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
            // Toggles the price list between collapsed and expanded. The arrow and tip text follow
            // the new state.
            R.id.showOrderAllBtn -> {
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
            // Opens the coupon list for this order. The chosen coupon comes back in
            // onActivityResult under REQUEST_CODE_COUPON.
            R.id.chooseCoupon -> { //优惠券
                val intent = Intent(this, SelriToCouponActivity::class.java)
                intent.putExtra("orderId", orderID)
                startActivityForResult(intent, REQUEST_CODE_COUPON)
            }
            // ACTION_DIAL only fills in the dialer. startActivity throws when nothing can handle
            // the intent, and the catch turns that into a tip.
            R.id.moveContactBtn -> { //电话呼叫
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$driverMobile"))
                    startActivity(intent)
                } catch (e: Exception) {
                    showTips("请手动拨打客服电话！")
                }

            }
            // The waiting panel's cancel button opens the dialog without checking the state.
            R.id.cancel_btn -> showCancelDialog()
            // From the driver panel, cancelling is allowed only in ORDER_STATE_WAITORDER, that is,
            // while a driver is coming or has arrived. During the trip it only shows a tip.
            R.id.moveCancelBtn -> {
                if (ORDER_STATE_CURRENT == ORDER_STATE_WAITORDER) {
                    showCancelDialog()
                } else {
                    showTips("当前状态不允许取消订单")
                }
            }
            R.id.centerBtn -> { //地图定位
                // clat/clng stay empty until the first successful fix.
                if (clat.isEmpty() || clng.isEmpty()) return
                // Zoom 16 with no tilt or bearing, the same camera as on the first location fix.
                val latLng = LatLng(clat.toDouble(), clng.toDouble())
                val mCameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                aMap!!.animateCamera(mCameraUpdate)
            }
            // Turns the chosen menu entry into the three grouped strings and creates the order.
            // With one group, that level is booked directly. With several, only the levels checked
            // in the adapter are included.
            R.id.confirm_btn -> {   //呼叫车辆
                // No menu entry is chosen until the prices have come.
                if (menuChoosedIndex < 0) {
                    showTips("请选择车型")
                    return
                }
                showProgressDialog("车辆呼叫中,请稍后...")
                val itemArr = menuDescMap!![menuArr!![menuChoosedIndex]["tag"]]!!
                if (itemArr.size == 1) {
                    // Example: provider 1 at price 23.5 gives estimatedAmount "1:23.5".
                    // requireGroup becomes "1:" plus the car level, and dynamicMd5 becomes "1:"
                    // plus that level's hash.
                    estimatedAmount = "${itemArr[0].capacitySP}:${priceMap!![itemArr[0].carLevel]!!.price}"
                    requireGroup = "${itemArr[0].capacitySP}:${itemArr[0].carLevel}"
                    dynamicMd5 = "${itemArr[0].capacitySP}:${priceMap!![itemArr[0].carLevel]!!.dynamicMd5}"
                } else if (itemArr.size > 1) {
                    estimatedAmount = ""
                    requireGroup = ""
                    dynamicMd5 = ""
                    // Each provider code has its own set of checked car levels. An item is booked
                    // only if its level is in the set for its own provider.
                    val checkMap_didi = carTypeAdapter!!.getCheckItem_didi()
                    val checkMap_sq = carTypeAdapter!!.getCheckItem_sq()
                    val checkMap_cc = carTypeAdapter!!.getCheckItem_cc()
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
                    // If nothing is checked, the strings stay empty. The progress dialog shown
                    // above is hidden and booking stops here.
                    if (estimatedAmount == "" || requireGroup == "" || dynamicMd5 == "") {
                        hideProgressDialog()
                        showTips("请选择车型")
                        return
                    }
                    // Drops the trailing comma left by the loop: "0:18.0,1:23.5," becomes
                    // "0:18.0,1:23.5".
                    estimatedAmount = "${estimatedAmount.substring(0,estimatedAmount.length - 1)}"
                    requireGroup = "${requireGroup.substring(0,requireGroup.length - 1)}"
                    dynamicMd5 = "${dynamicMd5.substring(0,dynamicMd5.length - 1)}"
                }

                // createOrder reads the three fields set above, together with the stored addresses
                // and position.
                createOrder()
            }
            R.id.evaluate_btn -> {   //提交评价
                var commentStr = ""

                if (rat == 0) { //未填写评分为默认好评
                    rat = 5
                }

                // Tags are joined in check order, each followed by a comma, and then the typed
                // advice. Example: two tags and the advice 谢谢 give "驾驶平稳,车内干净整洁,谢谢".
                for (i in commentArr.indices) {
                    commentStr = commentStr + commentArr[i] + ","
                }
                commentStr += findViewById<EditText>(R.id.adviseEdit).text.toString()

                // Strings of up to 40 characters are sent whole. Longer ones are cut to their
                // first 39 characters.
                if (commentStr.length <= 40) {
                    commentCommit(commentStr)
                } else {
                    commentCommit(commentStr.substring(0,39))
                }
            }
        }
    }

    /**
     * Handles only a successful return from the coupon screen. With a coupon, it stores the value
     * and id, then checks whether the coupon covers the whole amount. Enterprise orders compare
     * against actualPrice plus serverPrice and, if covered, allow only company payment. Personal
     * orders compare against actualPrice and, if covered, allow only balance payment. Without a
     * coupon, all four rows are enabled again and the coupon state is cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择优惠券界面回调过来
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COUPON) {
            // data is dereferenced, so RESULT_OK must come with an Intent. A missing "coupon"
            // extra takes the reset branch below.
            val coup = data!!.getSerializableExtra("coupon")
            if (coup != null) {
                couponPrice = (coup as SelriToCouponModel).couponMoney
                findViewById<TextView>(R.id.chooseCoupon)!!.text = "已使用优惠券（ ¥" + coup.couponMoney + " ）"
                couponId = coup.id.toString()
                //判断企业账户是否满足条件
                if (isEnterprise.toInt() == 1) {
                    // Example: actualPrice 10, serverPrice 2 and a 15 coupon. 12 is not above 15,
                    // so only the company row stays enabled, and it is selected.
                    if (orderDetail!!.actualPrice + serverPrice > couponPrice) {
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                    } else {
                        //优惠券抵扣全部费用
                        PAY_PLATFORM = 4
                        pay_choosedPayTag(2)
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = false
                    }
                } else {
                    // Example: actualPrice 25 with a 10 coupon leaves all rows usable. A 30 coupon
                    // selects balance payment and disables the other three rows.
                    if (orderDetail!!.actualPrice > couponPrice) {
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                    } else {
                        //优惠券抵扣全部费用
                        PAY_PLATFORM = 0
                        pay_choosedPayTag(1)
                        findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                        findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = false
                        findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = false
                    }
                }
            } else {
                // No coupon returned: all four rows are re-enabled and the coupon price and id are
                // reset, so payOrder sends no coupon.
                findViewById<LinearLayout>(R.id.pay_account)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_company)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_alipay)!!.isEnabled = true
                findViewById<LinearLayout>(R.id.pay_wx)!!.isEnabled = true
                couponPrice = 0.0
                findViewById<TextView>(R.id.chooseCoupon)!!.text = "请选择您将要使用的优惠券"
                couponId = ""
            }
        }
    }

    /**
     * Each poll notification fetches the order detail again. This screen is in pollListenerArr
     * only between onResume and onPause.
     */
    override fun onPollListener(msg: String) {
        getOrderDetail()
    }

    /**
     * Asks whether the user already has an open order; the reply is JSON read as a string map. A
     * non-empty orderId is resumed: polling starts and the detail is fetched, which also sets the
     * addresses and draws the map. Otherwise the intent addresses are drawn and rules and prices
     * for a new booking are loaded. An error only hides the progress dialog.
     */
    private fun getUnFinishedOrderId() {
        val unFinishedDisposable =
                mLoader!!.getUnFinishedOrderId()
                        .subscribe(Consumer<String> { t: String ->
                            val orderType = object : TypeToken<HashMap<String, String>>() {}.type
                            val unFinishOrderId: String? = BaseApplication.gson.fromJson<HashMap<String, String>>(t, orderType).get("orderId")
                            if (!TextUtils.isEmpty(unFinishOrderId)) {
                                orderID = unFinishOrderId!!
                                hideProgressDialog()
                                startService(serviceIntent)
                                getOrderDetail()
                            } else {
                                addMapMarker(startaddr_flng.toDouble(), startaddr_flat.toDouble(), R.mipmap.icon_map_starttag, "start")
                                addMapMarker(endaddr_tlng.toDouble(), endaddr_tlat.toDouble(), R.mipmap.icon_map_endtag, "end")
                                routerLine()
                                getValuateRules()
                            }
                        }, Consumer { t: Throwable ->
                            hideProgressDialog()
                        })
        addDisposable(unFinishedDisposable)
    }

    /**
     * Loads the booking rules for the start city and scene, with rules type 2 for enterprise
     * orders and 1 otherwise. Each rule becomes a menu entry tagged with its id, and its groups
     * are stored under that id. All groups of all rules are joined into one provider:carLevel
     * list, so a single price request covers every entry.
     */
    private fun getValuateRules() {
        val date_level_rulesType = if ("1" == isEnterprise) 2 else 1
        val rulesDisposable = mLoader!!.getValuateRules(startaddr_wycCityId, sceneId, date_level_rulesType.toString())
                .subscribe(Consumer<VasluateRulesModel> { t: VasluateRulesModel ->
                    if (t.isSuccess) {
                        // A local variable, separate from the field of the same name. Example:
                        // rules with groups 0:A, and 1:B plus 2:C, build "0:A,1:B,2:C," before the
                        // trailing comma is cut.
                        var requireGroup = ""
                        val rulesArr = t.data
                        val tmenuArr: ArrayList<HashMap<String, String>> = arrayListOf()
                        for (rule: VasluateRulesModel.DataBean in rulesArr!!) {
                            val itemSelriTo: HashMap<String, String> = HashMap()
                            itemSelriTo["name"] = rule.name
                            itemSelriTo["tag"] = rule.id.toString()
                            tmenuArr.add(itemSelriTo)
                            menuDescMap!![rule.id.toString()] = rule.group
                            for (ruleGroup in rule.group) {
                                requireGroup = "${requireGroup}${ruleGroup.capacitySP}" + ":" + "${ruleGroup.carLevel}" + ","
                            }
                        }
                        // New entries are appended to the list the adapter already holds, then the
                        // adapter is notified with them.
                        menuArr!!.addAll(tmenuArr)
                        menuAdapter!!.notifyData(tmenuArr)
                        requireGroup = requireGroup.substring(0, requireGroup.length - 1)
                        getAppraisePrice(requireGroup)
                    } else {
                        showTips(t.message)
                        hideProgressDialog()
                    }
                }, Consumer<Throwable> { t: Throwable ->
                    hideProgressDialog()
                })
        addDisposable(rulesDisposable)
    }

    /**
     * Fetches estimates for every level in the list and stores them in priceMap by code. It then
     * selects menu entry 0 and renders it the way a tap would, as one price card or a list of
     * levels. An empty menu shows a tip instead. A failed reply shows its message; a network error
     * closes the screen.
     */
    private fun getAppraisePrice(requireGroup: String) {
            val appraisePriceDisposable = mLoader!!.getAppraisePrice(startaddr_wycCityId, requireGroup, startaddr_flat, startaddr_flng, endaddr_tlat, endaddr_tlng)
                    .subscribe(Consumer<AppraisePriceModel> {
                        if (it.isSuccess()) {
                            for (itemPrice in it.data) {
                                priceMap!![itemPrice.getCode()] = itemPrice
                            }

                            //先绑定第一个价格条目数据
                            if (menuArr!!.size > 0 && menuDescMap != null) {
                                // Selecting index 0 here lets confirm_btn book without a tap.
                                menuChoosedIndex = 0
                                val itemArr = menuDescMap!![menuArr!![0]["tag"]]!!
                                if (itemArr.size == 1) {
                                    //只有一种车型，则使用单独的view
                                    findViewById<LinearLayout>(R.id.singlePriceLayout).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.multiPriceRecycler).visibility = View.GONE
                                    var priceHtmlStr = "<font color='#646464'><small>约</small></font><big>" + priceMap!![itemArr[0].carLevel]!!.price + "</big><font color='#646464'><small>元</small></font>"
                                    if (itemArr[0].capacitySP == 1) {
                                        findViewById<TextView>(R.id.single_Title).text = "首汽约车"
                                    } else if (itemArr[0].capacitySP == 0) {
                                        findViewById<TextView>(R.id.single_Title).text = "滴滴出行"
                                    } else if (itemArr[0].capacitySP == 2) {
                                        findViewById<TextView>(R.id.single_Title).text = "曹操专车"
                                        if (priceMap!![itemArr[0].carLevel]!!.price == 0.0) {
                                            priceHtmlStr = "<font color='#646464'><small>约</small></font><big>预估失败</big><font color='#646464'><small>元</small></font>"
                                        }
                                    }
                                    findViewById<TextView>(R.id.single_expectPrice).text = getHtmlStr(priceHtmlStr)

                                    if (priceMap!![itemArr[0].carLevel]!!.disMoney != 0.0 && priceMap!![itemArr[0].carLevel]!!.disMoney != priceMap!![itemArr[0].carLevel]!!.price){
                                        findViewById<TextView>(R.id.item_srcPrice).visibility = View.VISIBLE
                                        findViewById<View>(R.id.spaceLine).visibility = View.VISIBLE
                                        val srcPriceStr = "原价"+ priceMap!![itemArr[0].carLevel]!!.disMoney +"元"
                                        val srcSpanStr = SpannableString(srcPriceStr)
                                        srcSpanStr.setSpan(StrikethroughSpan(), 0, srcPriceStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                                        findViewById<TextView>(R.id.item_srcPrice).text = srcSpanStr

                                        var leftDra = getResDrawable(R.mipmap.icon_toptext_coupon)
                                        findViewById<TextView>(R.id.single_expectPrice).setCompoundDrawablesWithIntrinsicBounds(null, leftDra, null, null)
                                    }else{
                                        findViewById<TextView>(R.id.item_srcPrice).visibility = View.GONE
                                        findViewById<View>(R.id.spaceLine).visibility = View.GONE
                                        findViewById<TextView>(R.id.single_expectPrice).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                    }
                                }else{
                                    //有多种车型，则使用recyclerview
                                    findViewById<LinearLayout>(R.id.singlePriceLayout).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.multiPriceRecycler).visibility = View.VISIBLE
                                    val tcarTypeArr: ArrayList<HashMap<String, String>> = ArrayList()
                                    for (priceItem in itemArr) {
                                        val selriToSubPrice = HashMap<String, String>()
                                        selriToSubPrice["price"] = priceMap!![priceItem.carLevel]!!.price.toString()
                                        if (priceItem.capacitySP == 1) {
                                            selriToSubPrice["title"] = "首汽约车"
                                            selriToSubPrice["capa"] = "1"
                                        } else if (priceItem.capacitySP == 0) {
                                            selriToSubPrice["title"] = "滴滴出行"
                                            selriToSubPrice["capa"] = "0"
                                        } else if (priceItem.capacitySP == 2) {
                                            selriToSubPrice["title"] = "曹操专车"
                                            selriToSubPrice["capa"] = "2"
                                            if(priceMap!![priceItem.carLevel]!!.price == 0.0) selriToSubPrice["price"] = "预估失败"
                                        }
                                        selriToSubPrice["original"] = priceMap!![priceItem.carLevel]!!.disMoney.toString()
                                        selriToSubPrice["carlevel"] = priceItem.carLevel
                                        selriToSubPrice["name"] = priceItem.cLevelName

                                        tcarTypeArr.add(selriToSubPrice)
                                    }
                                    // Row maps are built the same way as in the tap handler,
                                    // including 预估失败 for provider 2 at price 0.0; only the title
                                    // texts differ.
                                    carTypeArr!!.addAll(tcarTypeArr)
                                    carTypeAdapter!!.notifyData(tcarTypeArr)
                                }
                            }else{
                                showTips("暂无价格相关信息")
                            }

                            hideProgressDialog()
                        }else{
                            showTips(it.message)
                            hideProgressDialog()
                        }
                    }, Consumer<Throwable> {
                        // Without prices nothing can be booked, so a network error closes the
                        // screen.
                        finish()
                        hideProgressDialog()
                    })
            addDisposable(appraisePriceDisposable)
    }

    /**
     * Sends the booking: both addresses, the current position clat/clng, the three grouped strings
     * from confirm_btn, and the scene, audit, use-mode and reason extras. The passenger phone
     * comes from the "account" preferences. On success it stores the new id, fetches the detail
     * and starts polling. On failure it shows the message.
     */
    private fun createOrder() {
        // 创建送单
        val createOrderModel = REQ_createorderModel()
        createOrderModel.setIsEnterprise(isEnterprise)
        createOrderModel.setAuditId(auditId)
        createOrderModel.setPassengerPhone(spUtil!!.getStringValue("usermoblie"))
        createOrderModel.setStartWycCityId(startaddr_wycCityId)
        createOrderModel.setFlat(startaddr_flat)
        createOrderModel.setFlng(startaddr_flng)
        createOrderModel.setStartName(startaddr_startName)
        createOrderModel.setStartAddress(startaddr_addrDesc)
        createOrderModel.setEndWycCityId(endaddr_wycCityId)
        createOrderModel.setTlat(endaddr_tlat)
        createOrderModel.setTlng(endaddr_tlng)
        createOrderModel.setEndName(endaddr_endName)
        createOrderModel.setEndAddress(endaddr_addrDesc)
        createOrderModel.setClat(clat)
        createOrderModel.setClng(clng)
        createOrderModel.setDynamicMd5Group(dynamicMd5)
        createOrderModel.setEstimatedAmountGroup(estimatedAmount)
        createOrderModel.setRequireLevelGroup(requireGroup)
        createOrderModel.setSceneId(sceneId)
        createOrderModel.setUseMode(useMode)
        createOrderModel.setApplyReason(applyReason)
        val createOrderDisposable: Disposable = mLoader!!.createOrder(createOrderModel).subscribe(Consumer<RESP_createorderModel> { t ->
            if ("11014" == t.message) {
                hideProgressDialog()
                val intent2 = Intent(this, Cordova_FourthActivity::class.java)
                intent2.putExtra("url", "file:///android_asset/www/views/Undertake/index.html")
                startActivity(intent2)

                return@Consumer
            }

            if (t.isSuccess()) {
                orderID = t.getData().getOrderId()
                getOrderDetail()
                startService(serviceIntent)
            } else {
                showTips(t.message)
                hideProgressDialog()
            }
        }, Consumer<Throwable> { hideProgressDialog() })
        addDisposable(createOrderDisposable)
    }

    /**
     * 获取订单详情
     */
    private fun getOrderDetail() {
        // Every poll ends here. The detail is stored, and on the first call the markers and route
        // are rebuilt from the server's addresses. The server status then selects a UI state:
        // _WAITING to CONFIRMORDER, _RECEIVER and _ARRIVAL to WAITORDER, _MOVING to MOVING. _MOVED
        // and the payment sub-statuses of _EXCEPTION go to FINISHED; _TIMEOUT and other exceptions
        // go to RECHOOSEFINAL. Other statuses only hide the dialog.
        addDisposable(mLoader!!.getOrderDetail(orderID)
            .subscribe(Consumer {
                if (it.isSuccess) {
                    val t = it.data
                    orderDetail =it.data
                    orderID = t.orderId
                    //修改结束位置
                    if (isResetAddr) {
                        // Cleared first, so only the first detail rebuilds the map. addMapMarker
                        // would move the same start and end markers anyway, but routerLine draws a
                        // new route each time it runs.
                        isResetAddr = false
                        startaddr_flat = t.startLat.toString()
                        startaddr_flng = t.startLng.toString()
                        startaddr_startName = t.startName
                        startaddr_addrDesc = t.startAddress
                        endaddr_tlat = t.endLat.toString()
                        endaddr_tlng = t.endLng.toString()
                        endaddr_endName = t.endName
                        endaddr_addrDesc = t.endAddress
                        addMapMarker(
                            startaddr_flng.toDouble(),
                            startaddr_flat.toDouble(),
                            R.mipmap.icon_map_starttag,
                            "start"
                        )
                        addMapMarker(
                            endaddr_tlng.toDouble(),
                            endaddr_tlat.toDouble(),
                            R.mipmap.icon_map_endtag,
                            "end"
                        )
                        routerLine()
                    }
                    //数据的加载
                    isEnterprise = t.isEnterprise.toString()
                    when (t.status) {
                        IOrderStatus._WAITING -> {
                            // orderTime starts the chronometer only once, however many _WAITING
                            // polls arrive.
                            orderTime()
                            if (tipCardsArr!!.size == 0) {
                                for (i in t.capacitySPAdvance) {
                                    val tipCardMap: HashMap<String, String> = HashMap()
                                    // Each card takes the provider's display name, with one short
                                    // form replaced by a longer one, and its numeric value as the
                                    // "type".
                                    tipCardMap["name"] = i.displayName.replace("滴滴", "滴滴出行", false)
                                    tipCardMap["type"] = i.value.toString()
                                    tipCardsArr!!.add(tipCardMap)
                                }
                                tipCardAdapter!!.notifyDataSetChanged()
                            }
                            isCarShowTag = false
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_CONFIRMORDER)
                        }
                        IOrderStatus._TIMEOUT -> {
                            // Polling stops and the booking panel returns.
                            // setOrderStateUI(RECHOOSEFINAL) also loads the rules and prices
                            // again.
                            stopService(serviceIntent)
                            isCarShowTag = false
                            setOrderStateUI(ORDER_STATE_RECHOOSEFINAL)
                        }
                        IOrderStatus._RECEIVER, IOrderStatus._ARRIVAL -> {
                            // The null check allows for a layout without the chronometer. Once a
                            // driver has the order, the wait timer stops.
                            if (findViewById<Chronometer>(R.id.waitTime) != null) {
                                val waitTimer = findViewById<Chronometer>(R.id.waitTime)
                                waitTimer.stop()
                            }
                            findViewById<Button>(R.id.moveCancelBtn).setTextColor(
                                getResColor(R.color.grey_43)!!
                            )
                            findViewById<TextView>(R.id.driverName).text =
                                t.driverName
                            findViewById<TextView>(R.id.driverScore).text =
                                t.driverLevel.toString()
                            // Every 色 is removed and one is appended, so colours given as 白 or 白色
                            // both show as 白色.
                            findViewById<TextView>(R.id.driverColor).text =
                                t.driverCarColor.toString().replace("色", "", false) + "色"
                            findViewById<TextView>(R.id.driverCarType).text =
                                "・" + t.driverCarType
                            // capacitySPEnum.value picks the provider logo, using the same 0, 1
                            // and 2 codes as the booking groups. Any other value keeps the
                            // previous image.
                            if (t.capacitySPEnum.value == 0)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_diditext)
                            else if (t.capacitySPEnum.value == 1)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_sqtext)
                            else if (t.capacitySPEnum.value == 2)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_cctext)
                            val avatarOptions = RequestOptions()
                            avatarOptions.placeholder(R.mipmap.icon_logo_personal)
                            avatarOptions.error(R.mipmap.icon_logo_personal)
                            Glide.with(this as Activity).load(t.driverAvatar)
                                .apply(avatarOptions).into(
                                    findViewById<ImageView>(R.id.driverImg)
                                )
                            isCarShowTag = false
                            findViewById<TextView>(R.id.driverID).text =
                                t.driverCard
                            driverMobile = t.driverPhoneReal
                            //根据状态是否在服务中，绘制漫游路线.
                            if (t.status == IOrderStatus._RECEIVER) {
                                // While the driver is on the way, the route is searched and
                                // redrawn on every poll. The driver's position is passed first and
                                // the pickup second; drawComingRouteAndCar uses them as the
                                // route's from and to points, despite its parameter names.
                                drawComingRouteAndCar(
                                    t.driverLat,
                                    t.driverLng,
                                    t.startLat,
                                    t.startLng
                                )
                            } else {
                                // Once the driver has arrived, any approach route is removed and
                                // only a car marker at the driver's position remains. It is
                                // replaced on each poll.
                                clearComingRouteCar()
                                comingCar = aMap!!.addMarker(
                                    MarkerOptions()
                                        .position(
                                            LatLng(
                                                t.driverLat,
                                                t.driverLng
                                            )
                                        )
                                        .icon(
                                            BitmapDescriptorFactory.fromResource(R.mipmap.icon_selrito_localed)
                                        )
                                )
                            }
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_WAITORDER)
                        }
                        IOrderStatus._MOVING -> {
                            clearComingRouteCar()
                            comingBounds = null
                            // movingBounds is used once, so only the first _MOVING detail moves
                            // the camera to frame the whole trip.
                            if (movingBounds != null) {
                                aMap!!.animateCamera(
                                    CameraUpdateFactory.newLatLngBoundsRect(
                                        movingBounds, 100, 100, 200, 600
                                    )
                                )
                                movingBounds = null
                            }
                            if (findViewById<Chronometer>(R.id.waitTime) != null) {
                                val waitTimer = findViewById<Chronometer>(R.id.waitTime)
                                waitTimer.stop()
                            }
                            findViewById<Button>(R.id.moveCancelBtn).setTextColor(
                                getResColor(R.color.gray_7d)!!
                            )
                            findViewById<TextView>(R.id.driverName).text =
                                t.driverName
                            findViewById<TextView>(R.id.driverScore).text =
                                t.driverLevel.toString()
                            findViewById<TextView>(R.id.driverColor).text =
                                t.driverCarColor.toString().replace("色", "", false) + "色"
                            findViewById<TextView>(R.id.driverCarType).text =
                                "・" + t.driverCarType
                            if (t.capacitySPEnum.value == 0) {
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_diditext)
                            } else if (t.capacitySPEnum.value == 1) {
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_sqtext)
                            } else if (t.capacitySPEnum.value == 2) {
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_cctext)
                            }
                            val requestOptions = RequestOptions()
                            requestOptions.placeholder(R.mipmap.icon_logo_personal)
                            requestOptions.error(R.mipmap.icon_logo_personal)
                            Glide.with(this as Activity).load(t.driverAvatar)
                                .apply(requestOptions).into(
                                    findViewById<ImageView>(R.id.driverImg)
                                )
                            // From here on, location fixes move the "now_car" marker in place of
                            // the location dot.
                            isCarShowTag = true
                            findViewById<TextView>(R.id.driverID).text =
                                t.driverCard
                            driverMobile = t.driverPhoneReal
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_MOVING)
                        }
                        // Trip finished: polling stops, the payment panel gets the driver details,
                        // and pay_orderPriceItem builds the price rows and payment options.
                        IOrderStatus._MOVED -> {
                            showTips("本次行程已完成.")
                            stopService(serviceIntent)
                            findViewById<TextView>(R.id.order_driverName).text =
                                t.driverName
                            findViewById<TextView>(R.id.order_Score).text =
                                t.driverLevel.toString()
                            findViewById<TextView>(R.id.order_driverColor).text =
                                (t.driverCarColor.toString()
                                    .replace("色", "", false) + "色")
                            findViewById<TextView>(R.id.order_carType).text =
                                "・" + t.driverCarType
                            if (t.capacitySPEnum.value == 0)
                                findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_diditext)
                            else if (t.capacitySPEnum.value == 1)
                                findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_sqtext)
                            else if (t.capacitySPEnum.value == 2)
                                findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_cctext)
                            findViewById<TextView>(R.id.order_driverID).text =
                                t.driverCard
                            val requestOptions = RequestOptions()
                            requestOptions.placeholder(R.mipmap.icon_logo_personal)
                            requestOptions.error(R.mipmap.icon_logo_personal)
                            Glide.with(this as Activity).load(t.driverAvatar)
                                .apply(requestOptions).into(
                                    findViewById<ImageView>(R.id.order_driverAvatar)
                                )
                            isCarShowTag = true
                            //价格详情
                            pay_orderPriceItem(t)
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_FINISHED)
                        }
                        IOrderStatus._EXCEPTION -> {
                            isCarShowTag = false
                            when {
                                // These payment-exception sub-statuses show the same payable panel
                                // as a normal finish, without the completion tip.
                                t.subStatus == IOrderStatus._EXCEPTION_PAY || t.subStatus == IOrderStatus._EXCEPTION_PAY_2 || t.subStatus == IOrderStatus._EXCEPTION_PAY_3 -> {
                                    stopService(serviceIntent)
                                    findViewById<TextView>(R.id.order_driverName).text =
                                        t.driverName
                                    findViewById<TextView>(R.id.order_Score).text =
                                        t.driverLevel.toString()
                                    findViewById<TextView>(R.id.order_driverColor).text =
                                        (t.driverCarColor.toString()
                                            .replace("色", "", false) + "色")
                                    findViewById<TextView>(R.id.order_carType).text =
                                        "・" + t.driverCarType
                                    if (t.capacitySPEnum.value == 0)
                                        findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_diditext)
                                    else if (t.capacitySPEnum.value == 1)
                                        findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_sqtext)
                                    else if (t.capacitySPEnum.value == 2)
                                        findViewById<ImageView>(R.id.order_iconTag).setImageResource(R.mipmap.icon_logo_cctext)
                                    findViewById<TextView>(R.id.order_driverID).text =
                                        t.driverCard
                                    var requestOptions = RequestOptions()
                                    requestOptions.placeholder(R.mipmap.icon_logo_personal)
                                    requestOptions.error(R.mipmap.icon_logo_personal)
                                    Glide.with(this as Activity).load(t.driverAvatar)
                                        .apply(requestOptions).into(
                                            findViewById<ImageView>(R.id.order_driverAvatar)
                                        )
                                    //价格详情
                                    pay_orderPriceItem(t)
                                    //设置 ui 模块对应的显示.
                                    setOrderStateUI(ORDER_STATE_FINISHED)
                                }
                                // _EXCEPTION_PAY_1 and any other sub-status stop polling and
                                // return to the booking panel.
                                t.subStatus == IOrderStatus._EXCEPTION_PAY_1 -> {
                                    stopService(serviceIntent)
                                    //设置 ui 模块对应的显示.
                                    setOrderStateUI(ORDER_STATE_RECHOOSEFINAL)
                                }
                                else -> {
                                    stopService(serviceIntent)
                                    setOrderStateUI(ORDER_STATE_RECHOOSEFINAL)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                    hideProgressDialog()
                } else {
                    showTips(it.message)
                    hideProgressDialog()
                }
            }, Consumer {
                hideProgressDialog()
            })
        )
    }

    /**
     * Removes the approach route and car from the map and sets both to null, so a second call does
     * nothing. It runs before each redraw, on arrival and when the trip starts.
     */
    private fun clearComingRouteCar() {
        if (comingRoute != null) {
            comingRoute!!.remove()
            comingRoute = null
        }

        if (comingCar != null) {
            comingCar!!.remove()
            comingCar = null
        }
    }

    /**
     * Asynchronously searches a driving route between the two points. If the route has at least
     * two points, it is drawn as a textured line with a car icon at its start. The car is turned
     * along the first on-screen segment, and its info window shows the length and duration in
     * readable form. The camera is fitted only while comingBounds is null.
     */
    private fun drawComingRouteAndCar(startLat:Double,startLng:Double,endLat:Double,endLng:Double) {
        var routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(routeResult: DriveRouteResult?, errorCode: Int) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    var path: DrivePath? = null
                    // Only the first path is used. A failed search or an empty result leaves the
                    // previous route and car on the map.
                    if (routeResult != null && routeResult.paths != null) {
                        if (routeResult.paths.size > 0) {
                            path = routeResult.paths[0]

                            if (path != null) {

                                var polylineOption: MutableList<LatLng> = ArrayList<LatLng>()
                                var bd: LatLngBounds.Builder = LatLngBounds.Builder()

                                // The points of all steps go, in order, into one point list and
                                // one bounds builder.
                                for (dStep: DriveStep in path.steps) {
                                    for (rPoint: LatLonPoint in dStep.polyline) {
                                        val lat: Double = rPoint.latitude
                                        val lng: Double = rPoint.longitude
                                        val p: LatLng = LatLng(lat, lng)
                                        polylineOption.add(p)
                                        bd.include(p)
                                    }
                                }

                                // At least two points are needed, because the heading below reads
                                // indices 0 and 1.
                                if (polylineOption.size >= 2) {

                                    if (comingBounds == null) {
                                        comingBounds = bd.build()
                                        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(comingBounds,100,100,200,600))
                                    }

                                    // The old line and car are removed only once a usable new
                                    // route exists, so a failed search keeps the previous drawing.
                                    clearComingRouteCar()

                                    comingRoute = aMap!!.addPolyline(PolylineOptions().addAll(polylineOption).setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.route_texture_green)).width(10f))

                                    var p0 : LatLng = polylineOption[0]
                                    var p1 : LatLng = polylineOption[1]
                                    var screenP0:Point? = aMap!!.projection.toScreenLocation(p0)
                                    var screenP1:Point? = aMap!!.projection.toScreenLocation(p1)

                                    // Heading of the car icon from the first route segment on screen
                                    val angle:Float = 360f - ((Math.atan2((screenP1!!.x - screenP0!!.x).toDouble(),(screenP0!!.y - screenP1!!.y).toDouble()) / Math.PI) * 180).toFloat()
                                    // The angle above is 360 minus atan2(dx, y0 − y1) in degrees.
                                    // Example: a first segment pointing right on screen gives
                                    // atan2 of 90°, so 270. A segment pointing straight up gives
                                    // 0°, so 360.
                                    comingCar = aMap!!.addMarker(MarkerOptions().position(p0).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car)).anchor(0.5f,0.5f).rotateAngle(angle).title(getFriendlyLength(path!!.distance.toInt())).snippet(getFriendlyTime(path!!.duration.toInt())))
                                    // Opens the length and duration window immediately, without a
                                    // tap.
                                    comingCar!!.showInfoWindow()
                                }
                            }
                        }
                    }
                }
            }

            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
            }

            override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
            }

            override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
            }
        })

        var fromAndTo:RouteSearch.FromAndTo = RouteSearch.FromAndTo(LatLonPoint(startLat,startLng),LatLonPoint(endLat,endLng))
        // Driving strategy 0, with no waypoints or avoid areas. routerLine uses strategy 5 for the
        // full trip.
        var q:RouteSearch.DriveRouteQuery = RouteSearch.DriveRouteQuery(fromAndTo,0,null,null,"")

        routeSearch.calculateDriveRouteAsyn(q)
    }

    /**
     * Seconds as readable text; leftover seconds are dropped. Examples: 3725 gives 1小时2分钟. 3600
     * gives 60分钟, because the hour form needs more than 3600. 125 gives 2分钟, and 45 gives 45秒.
     */
    fun getFriendlyTime(second:Int):String? {
        return if (second > 3600) {
            var hour:Int = second / 3600
            var minute = second % 3600 / 60
            hour.toString() + "小时" + minute + "分钟"
        } else if (second >= 60) {
            var minute = second / 60
            minute.toString() + "分钟"
        } else {
            second.toString() + "秒"
        }
    }

    /**
     * Metres as readable text, with coarser rounding for longer distances. Examples: 12345 gives
     * 12公里 and 2345 gives 2.3公里. Exactly 10000 falls into the one-decimal case, giving 10.0公里.
     */
    fun getFriendlyLength(lenMeter:Int):String? {
        return if (lenMeter > 10000) // 10 km
        {
            val dis = lenMeter / 1000
            dis.toString() + "公里"
        } else if (lenMeter > 1000) {
            var dis = lenMeter.toFloat() / 1000
            var fnum = DecimalFormat("##0.0")
            val dstr = fnum.format(dis.toDouble())
            dstr + "公里"
        } else if (lenMeter > 100) {
            // Integer division rounds down to a multiple of 50: 234 gives 200米.
            val dis = lenMeter / 50 * 50
            dis.toString() + "米"
        } else {
            // Rounds down to a multiple of 10 but never shows 0: 7 gives 10米 and 56 gives 50米.
            var dis = lenMeter / 10 * 10
            if (dis == 0) {
                dis = 10
            }

            dis.toString() + "米"
        }
    }

    /**
     * Cancels orderID and reads the JSON reply's success flag as a Boolean. On success it shows a
     * tip and closes the screen. Polling stops and the dialog is hidden on every reply. A network
     * error also closes the screen.
     */
    private fun cancelOrder() {
        val cancelOrderDisposable:Disposable = mLoader!!.cancelOrder(orderID)
            .subscribe(
                object : Consumer<String> {
                    override fun accept(t: String) {

                        val orderType: Type = object : TypeToken<HashMap<String, Any>>() {}.type
                        var res:HashMap<String,Any> = BaseApplication.gson.fromJson<HashMap<String,Any>>(t, orderType)

                        var success:Boolean = res.get("success") as Boolean

                        if (success) {
                            showTips("已取消订单")
                            finish()
                        }

                        stopService(serviceIntent)
                        hideProgressDialog()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        stopService(serviceIntent)
                        hideProgressDialog()
                        finish()
                    }
                }
            )
        addDisposable(cancelOrderDisposable)
    }

    //处理各个不同状态的界面
    private fun setOrderStateUI(statePosition: Int) {
        // Each branch sets ORDER_STATE_CURRENT, shows its panels and hides the rest, sets the
        // title, and places or hides the centre button. Driver states show driverLayout, and
        // WAITORDER also shows topTipLayout. A value with no branch changes nothing.
        if (statePosition == ORDER_STATE_ORDERREALLY) {

            ORDER_STATE_CURRENT = ORDER_STATE_ORDERREALLY

            findViewById<LinearLayout>(R.id.typeChooseLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id._WAITINGLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.driverLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.topTipLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.orderDetailLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.GONE

            findViewById<TextView>(R.id.titleView).text = "确认呼叫"
            findViewById<ImageView>(R.id.centerBtn).visibility = View.VISIBLE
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

            // Shows the same panels as a fresh booking and requests rules and prices again, so the
            // user can book anew.
            ORDER_STATE_CURRENT = ORDER_STATE_RECHOOSEFINAL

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
        // Builds fresh layout params on every call, so rules from earlier calls are dropped. The
        // button is 168 by 168 px, right-aligned above the given view, 40 px from the right edge
        // and 20 px above that view.
        val lp1 = RelativeLayout.LayoutParams(168, 168)
        lp1.addRule(RelativeLayout.ABOVE, res)
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lp1.setMargins(0, 0, 40, 20)
        findViewById<ImageView>(R.id.centerBtn).setPadding(15, 15, 15, 15)
        findViewById<ImageView>(R.id.centerBtn).layoutParams = lp1
    }

    /**
     * Starts the wait chronometer from the current time, once.
     */
    private fun orderTime() {
        if (isTimeContinue) {
            isTimeContinue = false
            findViewById<Chronometer>(R.id.waitTime).base = SystemClock.elapsedRealtime()
            // Computed just after base is set, so the value is 0. The label therefore reads 已等待
            // 00: followed by the chronometer's own elapsed text.
            val hour = ((SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.waitTime).base) / 1000 / 60).toInt()
            findViewById<Chronometer>(R.id.waitTime).setFormat("已等待 0" + hour + ":" + "%s")
            findViewById<Chronometer>(R.id.waitTime).start()
        }
    }

    /**
     * Two location sources run side by side. The map's own dot uses follow mode without
     * recentring, with the built-in button off. An AMapLocationClient reports to onLocationChanged
     * every 3 seconds in high-accuracy mode and is released in onDestroy.
     */
    private fun initMap() {
        this.aMap = findViewById<MapView>(R.id.mMapView).map
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        this.myLocationStyle = MyLocationStyle()
        myLocationStyle!!.strokeColor(this.getResColor(R.color.paper_light)!!)
        myLocationStyle!!.radiusFillColor(this.getResColor(R.color.paper_light)!!)
        myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER)
        myLocationStyle!!.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        aMap!!.isMyLocationEnabled = true
        aMap!!.setOnMyLocationChangeListener(this)

        //初始化AMapLocationClient，并绑定监听
        mLocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        mLocationClient!!.setLocationListener(this)

        //设置定位模式为高精度
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //3秒一次
        mLocationOption!!.interval = 3000

        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    /**
     * Searches a driving route from start to end with strategy 5, draws it in orange and fits the
     * camera to it. Its bounds are kept in movingBounds for the first _MOVING detail. The added
     * lines are not stored in a field.
     */
    private fun routerLine() {
        val mContext = this
        val routeSearch = RouteSearch(mContext)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, code: Int) {
                val pointArr = ArrayList<LatLng>()
                var builder = LatLngBounds.Builder()

                if (code == AMapException.CODE_AMAP_SUCCESS) {

                    val drivePath = driveRouteResult!!.paths[0]
                    val drivingSteps = drivePath.steps//路线

                    for (step in drivingSteps) {

                        val pointsArr = step.polyline

                        for (i in pointsArr.indices) {

                            val latitude = pointsArr[i].latitude
                            val longitude = pointsArr[i].longitude
                            val tempLatlng = LatLng(latitude, longitude)
                            pointArr.add(tempLatlng)
                            builder.include(tempLatlng)
                        }
                        aMap!!.addPolyline(PolylineOptions().addAll(pointArr).
                                width(10f) .color(mContext.getResColor(R.color.orange)!!))
                    }
                    // Bounds cover every point of every step.
                    movingBounds = builder.build()
                    aMap!!.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(movingBounds, 100, 100, 200, 600))
                }
            }

            override fun onBusRouteSearched(busRouteResult: BusRouteResult?, i: Int) {

            }

            override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, i: Int) {

            }

            override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, i: Int) {

            }
        })

        // The start and end strings are parsed here, so both must hold numeric text.
        val fromAndTo = RouteSearch.FromAndTo(
                LatLonPoint(java.lang.Double.parseDouble(startaddr_flat), java.lang.Double.parseDouble(startaddr_flng)), LatLonPoint(java.lang.Double.parseDouble(endaddr_tlat), java.lang.Double.parseDouble(endaddr_tlng)))
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
    }

    /**
     * Registers for poll notifications on the service's shared list. The add here must stay paired
     * with the removals in onPause and onDestroy.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()

        // 添加页面轮询监听
        SelritoDetailRefreshService.pollListenerArr!!.add(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
        SelritoDetailRefreshService.pollListenerArr!!.remove(this)
    }

    /**
     * Releases the map and location client, unregisters from polling, stops the chronometer and
     * stops the polling service. An open order is no longer refreshed once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
        mLocationClient!!.onDestroy()
        SelritoDetailRefreshService.pollListenerArr!!.remove(this)
        if (findViewById<Chronometer>(R.id.waitTime) != null) {
            findViewById<Chronometer>(R.id.waitTime).stop()
        }
        stopService(serviceIntent)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    /**
     * 添加标记点
     *
     * @param lng
     * @param lat
     */
    fun addMapMarker(lng: Double, lat: Double, res: Int, title: String) {
        val latLng = LatLng(lat, lng)

        // One marker per title. The first call creates it as non-clickable; later calls only move
        // it, so "now_car" follows each location fix.
        if (markerMap!![title] == null) {

            markerMap!![title]=aMap!!.addMarker(MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(res))
                    .snippet(title))

            markerMap!![title]!!.setClickable(false)

        } else {

            // Re-applies the shared location style to the map on every move.
            aMap!!.setMyLocationStyle(myLocationStyle)

            markerMap!![title]!!.setPosition(latLng)
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {

        // This flag works once: it is cleared on the first successful fix, so the camera recentres
        // a single time at zoom 16 with no tilt or bearing.
        if (isCenterTag && aMapLocation != null && aMapLocation.errorCode == 0) {
            isCenterTag = false
            clat = aMapLocation!!.latitude.toString()
            clng = aMapLocation!!.longitude.toString()
            val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            var cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
            aMap!!.animateCamera(cameraUpdate)
        }
        // With isCarShowTag set, the device position stands in for the car. The dot is hidden, the
        // style switches to locate, and "now_car" moves to the fix. Otherwise the follow dot is
        // restored. Before a trip, clat and clng therefore keep the first fix.
        if (isCarShowTag) {
            clat = aMapLocation!!.latitude.toString()
            clng = aMapLocation.longitude.toString()

            myLocationStyle!!.showMyLocation(false)
            myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            aMap!!.myLocationStyle = myLocationStyle

            addMapMarker(aMapLocation.longitude, aMapLocation.latitude, R.mipmap.icon_selrito_local, "now_car")
        } else {
            myLocationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER)
            myLocationStyle!!.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
            myLocationStyle!!.showMyLocation(true)
            aMap!!.myLocationStyle = myLocationStyle
        }
    }

    /**
     * Registered in initMap; position handling is done in onLocationChanged instead.
     */
    override fun onMyLocationChange(location: Location?) {

    }

    /**
     * Builds the price breakdown and payment options for a finished order. The rows are: each
     * positive price item, a 系统优惠金额 row when voucherPay is positive, then either a single 车费合计 row
     * or 车费原价 and 实际费用 rows. Enterprise orders default to company payment, others to account
     * balance.
     */
    private fun pay_orderPriceItem(orderDetail: Func_orderdetailModel.DataBean) {
        isEnterprise = "" + orderDetail.isEnterprise

        //系统赠送的代金券
        val voucherBean = PriceListBean()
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
                if (bean.amount > 0) {
                    priceArr.add(bean)
                }

                // The last item whose name contains 企业服务 sets serverPrice. The original-price row
                // below adds it, so this loop must run first.
                if(bean.getName().contains("企业服务")){ //记录本次订单的企业服务费
                    serverPrice = bean.amount.toFloat()
                }
            }
        }
        if (voucherBean.amount > 0) {
            priceArr.add(voucherBean)
        }

        // Example: totalPrice 30, actualPrice 25 and serverPrice 2 give the rows 车费原价 32.0 and
        // 实际费用 25.0. Equal prices give one 车费合计 row.
        if(orderDetail.totalPrice == orderDetail.actualPrice){
            totalBean = PriceListBean()
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice, 2)
            totalBean!!.name = "车费合计"
            priceArr.add(totalBean!!)

            // A blank oriBean still exists so the pay_* handlers can set its amount. It is not in
            // the list, so nothing shows the change.
            oriBean = PriceListBean()
        }else{
            oriBean = PriceListBean()
            oriBean!!.amount = ValidateUtils.mathRound(orderDetail.totalPrice + serverPrice, 2)
            oriBean!!.name = "车费原价"
            priceArr.add(oriBean!!)

            totalBean = PriceListBean()
            totalBean!!.amount = ValidateUtils.mathRound(orderDetail.actualPrice, 2)
            totalBean!!.name = "实际费用"
            priceArr.add(totalBean!!)
        }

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
                // Without a share flag, the label shows the stored usable amount instead of the
                // plain name.
                findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.VISIBLE
                //个人账户不可用
                findViewById<TextView>(R.id.companyTip)!!.text = "企业支付可用余额(¥ "+ spUtil!!.getFloatValue("useramount") + ")"
            }
            //企业用户进来默认企业支付
            findViewById<LinearLayout>(R.id.pay_account)!!.visibility = View.GONE
            // Enterprise orders hide the balance and Alipay rows. The WeChat row keeps the
            // visibility the layout gives it.
            findViewById<LinearLayout>(R.id.pay_alipay)!!.visibility = View.GONE
        } else {
            //个人用户
            findViewById<LinearLayout>(R.id.pay_account)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pay_alipay)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pay_company)!!.visibility = View.GONE
        }

        // Balance comes from preferences, which loginTemp refreshes before each payment.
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
            // Company payment is the default, with serverPrice included in the amount due. The
            // personal branch also hides the company row again.
            PAY_PLATFORM = 4
            pay_choosedPayTag(2)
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
     * Hides all four ticks, then shows the one for index 1 to 4. Any other index leaves none
     * visible.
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

    /**
     * Sends the payment with the platform code and coupon id. Balance and company payments are
     * settled by this call: a tip, then the rating panel, or the screen closes when the order has
     * no driver name. Alipay uses data.sign as its order info. WeChat parses data.sign as JSON pay
     * parameters, launches the request and awaits mOnPayResultCallback.
     */
    private fun payOrder() {
        val payOrderDisposable =
            mLoader!!.payOrder(orderID, PAY_PLATFORM, couponId).subscribe(object : Consumer<String> {
                override fun accept(t: String) {
                    val model = BaseApplication.gson.fromJson<PayOrderModel>(t, PayOrderModel::class.java)
                    if (model.isSuccess) {
                        if (PAY_PLATFORM == 0 || PAY_PLATFORM == 4) {
                            showTips("支付成功")
                            // Without a driver there is nothing to evaluate
                            if (TextUtils.isEmpty(orderDetail!!.driverName)) {
                                finish()
                            } else {
                                orderEvaluate()
                                setOrderStateUI(ORDER_STATE_EVALUATE)
                            }
                        } else if (PAY_PLATFORM == 2) {
                            payByAli(model.data.sign)
                        } else if (PAY_PLATFORM == 3) {
                            val vxModel = BaseApplication.gson.fromJson<PayOrderModel_wx>(model.data.sign, PayOrderModel_wx::class.java)
                            BaseApplication.payState = 2
                            //微信支付
                            WXDataSave.WX_APP_ID = vxModel.appid
                            WXPayUtils.WXPayBuilder().setAppId(vxModel.appid)
                                .setPartnerId(vxModel.partnerid)
                                .setPrepayId(vxModel.prepayid)
                                .setPackageValue(vxModel.packageX)
                                .setNonceStr(vxModel.noncestr)
                                .setTimeStamp(vxModel.timestamp)
                                .setSign(vxModel.sign)
                                .build()
                                .toWXPayNotSign(this@ConfirmOrderActivity)
                            PayUtils.addOnPayResultCallback(mOnPayResultCallback)
                        }
                    } else {
                        showTips(model.message)
                    }
                    hideProgressDialog()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    hideProgressDialog()
                }
            })
        addDisposable(payOrderDisposable)
    }

    /**
     * Fills the rating panel from orderDetail and wires the rating bar, the four tag boxes and the
     * submit button. Both payment paths call it before showing ORDER_STATE_EVALUATE, because the
     * submit listener is attached only here.
     */
    fun orderEvaluate() {
        val cropOptions = RequestOptions()
        cropOptions.placeholder(R.mipmap.icon_logo_personal)
        cropOptions.error(R.mipmap.icon_logo_personal)
        Glide.with(this).load(orderDetail!!.driverAvatar).apply(cropOptions).into(findViewById<View>(R.id.evaluate_driverAvatar) as ImageView)
        (findViewById<View>(R.id.evaluate_driverName) as TextView).text = orderDetail!!.driverName
        (findViewById<View>(R.id.evaluate_Score) as TextView).text = orderDetail!!.driverLevel.toString()
        (findViewById<View>(R.id.evaluate_driverColor) as TextView).text = (orderDetail!!.driverCarColor!!).toString()
        (findViewById<View>(R.id.evaluate_carType) as TextView).text = orderDetail!!.driverCarType
        if (orderDetail!!.capacitySPEnum.value == 0) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_diditext)
        } else if (orderDetail!!.capacitySPEnum.value == 1) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_sqtext)
        } else if (orderDetail!!.capacitySPEnum.value == 2) {
            (findViewById<View>(R.id.evaluate_iconTag) as ImageView).setImageResource(R.mipmap.icon_logo_cctext)
        }
        (findViewById<View>(R.id.evaluate_driverID) as TextView).text = orderDetail!!.driverCard
        findViewById<RatingBar>(R.id.star).onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                rat = v.toInt()
                when (rat) {
                    1 -> (findViewById<View>(R.id.star_text) as TextView).setText("非常不满意,各方面都很差")
                    2 -> (findViewById<View>(R.id.star_text) as TextView).setText("不满意,比较差")
                    3 -> (findViewById<View>(R.id.star_text) as TextView).setText("一般,还需改善")
                    4 -> (findViewById<View>(R.id.star_text) as TextView).setText("比较满意,仍可改善")
                    5 -> (findViewById<View>(R.id.star_text) as TextView).setText("非常满意，无可挑剔")
                }
            }
        findViewById<CheckBox>(R.id.check1).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check2).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check3).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check4).setOnCheckedChangeListener(this)
        findViewById<android.widget.Button>(R.id.evaluate_btn).setOnClickListener(this)
    }

    /**
     * Keeps commentArr in step with the boxes. Checking adds the box's tag from comments;
     * unchecking removes its first occurrence. The text colour follows the checked state.
     */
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

    /**
     *行程评价
     */
    private fun commentCommit(commentStr: String) {
        // Submits the comment text and rating for orderID. The reply's success Boolean decides
        // between closing the screen and an error tip. A network error only shows the tip.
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

    /**
     * Highlight colour when checked, grey otherwise.
     */
    private fun setCheckTextColor(isChecked: Boolean, mCheckBox : CheckBox) {
        if (isChecked) {
            mCheckBox.setTextColor(getResColor(R.color.origin_t5)!!)
        } else {
            mCheckBox.setTextColor(getResColor(R.color.grey_ad)!!)
        }
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread; true asks the
     * SDK to show its loading view. The result map is posted to mHandler to be handled on the main
     * thread.
     */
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

    /**
     * Only the confirm button acts: it shows progress and calls cancelOrder. The other button just
     * closes the dialog.
     */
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

    /**
     * Confirming starts payment with loginTemp, which calls payOrder once login succeeds.
     */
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

    /**
     * Logs in again with the phone and stored value from the "account" preferences, stripping the
     * prefix they are saved with. On success it clears stored user data, writes the fresh account
     * fields back with the prefix re-added, updates the global token and user constants, then
     * calls payOrder. A reply without data, or an error, sends the user to LoginActivity.
     */
    private fun loginTemp() {

        val loginLoader = AccountLoader(this)
        val loginspUtil = ISPUtil(this, "account")

        val acc = loginspUtil.getStringValue("usermoblie")
        val p = loginspUtil.getStringValue("p").replace("00_35_", "")
        val loginDisposable = loginLoader.loginImpl(acc, p)
                .subscribe({

                    //设置登录计数信息
                    if (it.data != null) {

                        // messagesize is read before clearUserData and written back after it, so
                        // the counter survives the reset.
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

                        // The stored login is no longer accepted, so the login screen is opened
                        // and clearAct is called on the application.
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

    companion object {
        /**
         * Set in onCreate to the most recently created screen.
         */
        var instance: ConfirmOrderActivity? = null
    }
}
