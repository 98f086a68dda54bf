package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import io.reactivex.functions.Consumer
import selrito.module.adapter.OrderTipCardAdapter
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.Func_orderdetailModel

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener,
    AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    private var mLoader: SelriToFuncLoader? = null
    private var aMap: AMap? = null
    private var comingBounds: LatLngBounds? = null
    private var comingCar: Marker? = null
    private var isCarShowTag = false
    private var movingBounds: LatLngBounds? = null
    private var serviceIntent: Intent? = null
    private var tipCardAdapter: OrderTipCardAdapter? = null
    private var tipCardsArr: ArrayList<HashMap<String, String>>? = null
    private var startaddr_flat = ""
    private var startaddr_flng = ""
    private var startaddr_startName = ""
    private var startaddr_addrDesc = ""
    private var endaddr_tlat = ""
    private var endaddr_tlng = ""
    private var endaddr_endName = ""
    private var endaddr_addrDesc = ""
    private var orderID = ""
    private var isEnterprise = ""
    private var driverMobile = ""
    private var isResetAddr = false
    private var orderDetail: Func_orderdetailModel.DataBean? = null

    /**
     * 获取订单详情
     */
    private fun getOrderDetail() {
        addDisposable(mLoader!!.getOrderDetail(orderID)
            .subscribe(Consumer {
                if (it.isSuccess) {
                    val t = it.data
                    orderDetail =it.data
                    // orderID is replaced by the server's value, so later requests use the id the
                    // server returned.
                    orderID = t.orderId
                    //修改结束位置
                    if (isResetAddr) {
                        // The flag is cleared first, so markers and route are redrawn once per
                        // reset request, not on every poll.
                        isResetAddr = false
                        startaddr_flat = t.startLat.toString()
                        startaddr_flng = t.startLng.toString()
                        startaddr_startName = t.startName
                        startaddr_addrDesc = t.startAddress
                        endaddr_tlat = t.endLat.toString()
                        endaddr_tlng = t.endLng.toString()
                        endaddr_endName = t.endName
                        endaddr_addrDesc = t.endAddress
                        // addMapMarker takes longitude before latitude. The coordinates are kept
                        // as strings and parsed back here, so a non-numeric value throws
                        // NumberFormatException.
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
                        // The route is drawn only after both endpoint markers are placed.
                        routerLine()
                    }
                    //数据的加载
                    isEnterprise = t.isEnterprise.toString()
                    // Codes and their views: 300 is sent, 311 is cancelled, 400/410 is accepted,
                    // 500 is on the trip, 600 is finished, and 610 depends on subStatus. Any other
                    // code changes nothing but the dialog.
                    when (t.status) {
                        300 -> {
                            orderTime()
                            // Tip cards are built only while the list is empty, so repeated polls
                            // of status 300 do not add duplicates. tipCardsArr and tipCardAdapter
                            // must already exist, or the !! throws.
                            if (tipCardsArr!!.size == 0) {
                                for (i in t.capacitySPAdvance) {
                                    val tipCardMap: HashMap<String, String> = HashMap()
                                    // The "type" entry stores the option's value as a string, so
                                    // the adapter reads it back as text.
                                    tipCardMap["name"] = i.displayName.replace("滴滴", "滴滴出行", false)
                                    tipCardMap["type"] = i.value.toString()
                                    tipCardsArr!!.add(tipCardMap)
                                }
                                tipCardAdapter!!.notifyDataSetChanged()
                            }
                            // isCarShowTag is false for every state before the trip starts and
                            // true only for 500 and 600.
                            isCarShowTag = false
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_CONFIRMORDER)
                        }
                        311 -> {
                            // Terminal states (311, 600, 610) stop the service started with
                            // serviceIntent. States 300, 400, 410 and 500 leave it running.
                            stopService(serviceIntent)
                            isCarShowTag = false
                            setOrderStateUI(ORDER_STATE_RECHOOSEFINAL)
                        }
                        400, 410 -> {
                            // findViewById can return null when the current layout lacks the
                            // chronometer, hence the guard before stopping it.
                            if (findViewById<Chronometer>(R.id.waitTime) != null) {
                                val waitTimer = findViewById<Chronometer>(R.id.waitTime)
                                waitTimer.stop()
                            }
                            // The cancel button is shown in grey_43 while waiting for the driver
                            // and in gray_7d once the trip is under way.
                            findViewById<Button>(R.id.moveCancelBtn).setTextColor(
                                getResColor(R.color.grey_43)!!
                            )
                            findViewById<TextView>(R.id.driverName).text =
                                t.driverName
                            findViewById<TextView>(R.id.driverScore).text =
                                t.driverLevel.toString()
                            // Any "色" is stripped before one is appended, so both "白" and "白色"
                            // show as "白色".
                            findViewById<TextView>(R.id.driverColor).text =
                                t.driverCarColor.toString().replace("色", "", false) + "色"
                            findViewById<TextView>(R.id.driverCarType).text =
                                "・" + t.driverCarType
                            // Only values 0, 1 and 2 set a logo. Any other value leaves whatever
                            // image the view already holds.
                            if (t.capacitySPEnum.value == 0)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_diditext)
                            else if (t.capacitySPEnum.value == 1)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_sqtext)
                            else if (t.capacitySPEnum.value == 2)
                                findViewById<ImageView>(R.id.typeIconTag).setImageResource(R.mipmap.icon_logo_cctext)
                            // Placeholder and error use the same icon, so a loading, failed or
                            // missing avatar shows the default person image.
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
                            if (t.status == 400) {
                                drawComingRouteAndCar(
                                    t.driverLat,
                                    t.driverLng,
                                    t.startLat,
                                    t.startLng
                                )
                            } else {
                                // Cleared before adding, so at most one car marker stays on the
                                // map.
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
                        500 -> {
                            // Leaving 500 (on the trip) drops the driver-approach route and
                            // comingBounds. The camera moves to movingBounds only once: nulling it
                            // stops later polls from animating again. Padding is left 100, right
                            // 100, top 200, bottom 600, so the route sits above the lower part of
                            // the screen.
                            clearComingRouteCar()
                            comingBounds = null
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
                            isCarShowTag = true
                            findViewById<TextView>(R.id.driverID).text =
                                t.driverCard
                            driverMobile = t.driverPhoneReal
                            //设置 ui 模块对应的显示.
                            setOrderStateUI(ORDER_STATE_MOVING)
                        }
                        600 -> {
                            // This tip is shown on every poll that returns status 600.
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
                        610 -> {
                            isCarShowTag = false
                            when {
                                // Sub-statuses 6100, 6002 and 6001 count as a finished trip and
                                // show the driver card and price. Every other 610 sub-status goes
                                // to the re-choose/cancelled view.
                                t.subStatus == 6100 || t.subStatus == 6002 || t.subStatus == 6001 -> {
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
                                // This branch does the same as the else branch below.
                                t.subStatus == 6101 -> {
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
                    // Reached for every status, including unhandled ones, so the progress dialog
                    // never stays open after a successful reply.
                    hideProgressDialog()
                } else {
                    // A reply that is not successful shows the server's message and leaves the
                    // order state untouched.
                    showTips(it.message)
                    hideProgressDialog()
                }
            }, Consumer {
                // A request error only closes the dialog and shows no message.
                hideProgressDialog()
            })
        )
    }

    //各状态的显示标识
    private val ORDER_STATE_CONFIRMORDER: Int //已发单 = 300
    /**
     * Used for both 400 and 410.
     */
    private val ORDER_STATE_WAITORDER: Int //已接单 = 400
    private val ORDER_STATE_MOVING: Int //行程中   =500
    private val ORDER_STATE_FINISHED: Int //已完成 = 600
    /**
     * Both status 311 and the non-finished 610 sub-statuses map to this state.
     */
    private val ORDER_STATE_RECHOOSEFINAL: Int        //已取消 = 311, 610


}
