package selrito.module.act

import android.content.Intent
import android.graphics.Point
import android.widget.CompoundButton
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {
    private var mLoader: SelriToFuncLoader? = null
    private var orderID:String? = null
    private var aMap: AMap? = null

    companion object {
        private var instance:ConfirmOrderActivity? = null
        fun getInstance():ConfirmOrderActivity? {
            return instance
        }
        fun setInstance(instance:ConfirmOrderActivity?) {
            ConfirmOrderActivity.instance = instance
        }
    }



    private var comingBounds:LatLngBounds? = null
    private var comingRoute:Polyline? = null
    private var comingCar:Marker? = null


    /**
     * Nulls the fields after removing, so repeated calls are no-ops.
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

    private fun drawComingRouteAndCar(startLat:Double,startLng:Double,endLat:Double,endLng:Double) {
        var routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(routeResult: DriveRouteResult?, errorCode: Int) {
                // Any other code, or an empty path list, leaves the current drawing unchanged.
                if (errorCode == 1000) {
                    var path: DrivePath? = null
                    if (routeResult != null && routeResult.paths != null) {
                        if (routeResult.paths.size > 0) {
                            path = routeResult.paths[0]

                            if (path != null) {

                                var polylineOption: MutableList<LatLng> = ArrayList<LatLng>()
                                var bd: LatLngBounds.Builder = LatLngBounds.Builder()

                                for (dStep: DriveStep in path.steps) {
                                    for (rPoint: LatLonPoint in dStep.polyline) {
                                        val lat: Double = rPoint.latitude
                                        val lng: Double = rPoint.longitude
                                        val p: LatLng = LatLng(lat, lng)
                                        polylineOption.add(p)
                                        bd.include(p)
                                    }
                                }

                                // At least two points are needed for both the polyline and the
                                // two-point heading below. With fewer, the previous route and car
                                // stay on the map.
                                if (polylineOption.size >= 2) {

                                    // The camera moves only on the first drawn result. Later
                                    // redraws keep whatever view the user has.
                                    if (comingBounds == null) {
                                        comingBounds = bd.build()
                                        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(comingBounds,100,100,200,600))
                                    }

                                    // Drops the previous line and marker so repeated searches
                                    // replace the drawing instead of stacking it.
                                    clearComingRouteCar()

                                    comingRoute = aMap!!.addPolyline(PolylineOptions().addAll(polylineOption).setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.route_texture_green)).width(10f))

                                    var p0 : LatLng = polylineOption[0]
                                    var p1 : LatLng = polylineOption[1]
                                    // The projection uses the camera at callback time, so the
                                    // heading depends on the map's current rotation and tilt.
                                    var screenP0:Point? = aMap!!.projection.toScreenLocation(p0)
                                    var screenP1:Point? = aMap!!.projection.toScreenLocation(p1)

                                    // Heading of the car icon from the first route segment on screen
                                    val angle:Float = 360f - ((Math.atan2((screenP1!!.x - screenP0!!.x).toDouble(),(screenP0!!.y - screenP1!!.y).toDouble()) / Math.PI) * 180).toFloat()
                                    comingCar = aMap!!.addMarker(MarkerOptions().position(p0).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car)).anchor(0.5f,0.5f).rotateAngle(angle).title(getFriendlyLength(path!!.distance.toInt())).snippet(getFriendlyTime(path!!.duration.toInt())))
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
        // Drive mode 0 with no via points, no avoid areas and an empty avoid-road value.
        var q:RouteSearch.DriveRouteQuery = RouteSearch.DriveRouteQuery(fromAndTo,0,null,null,"")

        // The result arrives later on the listener. Each call makes its own RouteSearch, so
        // overlapping calls each draw when they finish.
        routeSearch.calculateDriveRouteAsyn(q)
    }

    fun getFriendlyTime(second:Int):String? {
        // The check is strictly greater, so exactly 3600 gives "60分钟". For example, 3725 gives
        // "1小时2分钟" and 59 gives "59秒".
        return if (second > 3600) {
            var hour:Int = second / 3600
            var miniate = second % 3600 / 60
            hour.toString() + "小时" + miniate + "分钟"
        } else if (second >= 60) {
            var miniate = second / 60
            miniate.toString() + "分钟"
        } else {
            second.toString() + "秒"
        }
    }




    fun getFriendlyLength(lenMeter:Int):String? {
        // Above 10 km, integer division truncates: 12345 gives "12公里". Exactly 10000 falls through
        // and gives "10.0公里".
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
            val dis = lenMeter / 50 * 50
            dis.toString() + "米"
        } else {
            var dis = lenMeter / 10 * 10
            // Values under 10, including zero and negatives, are shown as 10 m rather than 0.
            if (dis == 0) {
                dis = 10
            }

            dis.toString() + "米"
        }
    }
    private var serviceIntent:Intent? = null
    private fun cancelOrder() {
        val cancelOrderDisposable1:Disposable = mLoader!!.cancelOrder(orderID)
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

                        // The service is stopped and the dialog hidden whether or not cancelling
                        // succeeded. The activity closes on success and on error, but stays open
                        // when the server reports failure.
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
        addDisposable(cancelOrderDisposable1)
    }

}
