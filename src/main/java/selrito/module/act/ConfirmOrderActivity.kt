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
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.AppraisePriceModel
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.VasluateRulesModel
import dalrinex.evs.sgcc.com.paymodule.OnPayResultCallback

/**
 * 订单页面.
 */
class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private var mLoader: SelriToFuncLoader? = null
    private var spUtil: ISPUtil? = null
    private var aMap: AMap? = null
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
    private var endaddr_tlat = ""
    private var endaddr_tlng = ""
    private var endaddr_endName = ""
    private var endaddr_addrDesc = ""
    private var orderID = ""
    private var couponId = ""      //优惠券ID
    private var commentArr = kotlin.collections.ArrayList<String>()
    private val comments = arrayOf("服务态度好棒", "车内干净整洁", "驾驶平稳", "活地图，认路准")

    private var estimatedAmount = "" //预估价格
    private var requireGroup = ""  //车型ID
    private var dynamicMd5 = ""

    private var rat = 0
    private var PAY_PLATFORM = 0
    private var couponPrice = 0.0 //可享受的优惠券面额
    private var serverPrice = 0f //实际支付的服务费
    private var isShowAll = true // 翻页
    private var inputPage = 0

    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null // 菜单描述
    private var carTypeArr: ArrayList<HashMap<String, String>>? = null // 车型列表

    private var menuArr: ArrayList<HashMap<String, String>>? = null // 菜单
    /**
     * -1 means no menu entry is chosen.
     */
    private var menuChoosedIndex = -1
    private var tipCardsArr: ArrayList<HashMap<String, String>>? = null // 卡片
    private var priceMap: HashMap<String, AppraisePriceModel.DataBean>? = null
    var markerMap: HashMap<String, Marker>? = null // 车标记集合
    private var carTypeAdapter: SelriToTypeAdapter? = null // 车型adapter
    private var menuAdapter: ConfirmOrderMenuAdapter? = null // 菜单adapter
    private var orderAdapter: OrderPriceAdapter? = null // 费用adapter
    private var tipCardAdapter: OrderTipCardAdapter? = null // 关怀卡adapter

    private val RESULT_CODE_COUPON = 1
    private var driverMobile = ""
    private var isCarShowTag = false      // 查看当前订单状态位
    private var isResetAddr = true       //是否重新预估价格及推荐车型
    private var orderDetail: Func_orderdetailModel.DataBean? = null //订单消息
    private var oriBean: Func_orderdetailModel.DataBean.PriceListBean? = null
    private var totalBean: Func_orderdetailModel.DataBean.PriceListBean? = null //总费用
    private var useMode = ""        //用车方式
    private var auditId = ""        //审核流程ID
    private var sceneId = ""        //场景ID
    private var applyReason = ""    //申请理由
    private var isEnterprise = ""   //是否是企业用车
    private var serviceIntent: Intent? = null

    private var movingBounds: LatLngBounds? = null //轨迹bounds
    private var comingBounds: LatLngBounds? = null
    private var comingCar: Marker? = null
    private var comingRoute: Polyline? = null
    private var isTimeContinue = true
    private var isCenterTag = true
    private var clat = ""
    private var clng = ""

    /**
     * Order state codes stored in ORDER_STATE_CURRENT. Values 1 to 6 follow the order flow, and 90
     * stands apart from that sequence.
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
     * On success it runs the same steps as the "9000" branch in mHandler, so keep the two in step.
     * A failed payment is ignored without any message.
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
     * Handles Alipay payment results posted as messages; both success paths (here and
     * mOnPayResultCallback) end in the evaluate state.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Unchecked cast: msg.obj must be a Map<String, String>. Any other object throws
            // ClassCastException, and a null obj throws as well.
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result) //支付宝返回值

            // TextUtils.equals tolerates a null status, so a missing status counts as failure and
            // does not throw.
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

    companion object {
        /**
         * Holds one activity reference shared through the companion object.
         */
        var instance: ConfirmOrderActivity? = null
    }
}
