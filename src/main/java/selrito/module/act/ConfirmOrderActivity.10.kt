package selrito.module.act

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.Chronometer
import android.widget.CompoundButton
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import java.util.ArrayList
import java.util.HashMap
import selrito.module.impl.MsgPollListener
import selrito.module.service.SelritoDetailRefreshService

class ConfirmOrderActivity : BaseActivity(), AMapLocationListener,
        CompoundButton.OnCheckedChangeListener,
        MsgPollListener, AMap.OnMyLocationChangeListener {


    private var aMap: AMap? = null
    private var isCarShowTag: Boolean = false
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    var markerMap: HashMap<String, Marker>? = HashMap()
    private var movingBounds: LatLngBounds? = null
    private var myLocationStyle: MyLocationStyle? = null
    private var serviceIntent: Intent? = null
    private var isCenterTag: Boolean = false
    private var clat: String? = null
    private var clng: String? = null
    /**
     * 终点纬度
     */
    private lateinit var endaddr_tlat: String
    /**
     * 终点经度
     */
    private lateinit var endaddr_tlng: String

    private fun initMap() {
        this.aMap = findViewById<MapView>(R.id.mMapView).map
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        this.myLocationStyle = MyLocationStyle()
        myLocationStyle!!.strokeColor(this.getResColor(R.color.paper_light)!!)
        myLocationStyle!!.radiusFillColor(this.getResColor(R.color.paper_light)!!)
        myLocationStyle!!.myLocationType(6)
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
     * 起点纬度
     */
    private lateinit var startaddr_flat: String
    /**
     * 起点经度
     */
    private lateinit var startaddr_flng: String

    private fun routerLine() {
        val mContext = this
        val routeSearch = RouteSearch(mContext)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, code: Int) {
                val pointArr = ArrayList<LatLng>()
                var builder = LatLngBounds.Builder()

                // On any other result code nothing is drawn and the camera is left where it was.
                if (code == AMapException.CODE_AMAP_SUCCESS) {

                    // Only the first returned path is drawn.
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
                    // The bounds cover every point of every step and are kept in movingBounds.
                    movingBounds = builder.build()
                    // Insets are left 100, right 100, top 200 and bottom 600 pixels, so the route
                    // is framed in the upper part of the map rather than centred.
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


        // All four coordinate strings must be assigned and parse as decimals before this runs, or
        // it throws before any search starts.
        val fromAndTo = RouteSearch.FromAndTo(
                LatLonPoint(java.lang.Double.parseDouble(startaddr_flat), java.lang.Double.parseDouble(startaddr_flng)), LatLonPoint(java.lang.Double.parseDouble(endaddr_tlat), java.lang.Double.parseDouble(endaddr_tlng)))
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "")
        // The result comes back later through onDriveRouteSearched; the bus, walk and ride
        // callbacks do nothing.
        routeSearch.calculateDriveRouteAsyn(query)
    }

    override fun onResume() {
        super.onResume()
        // The MapView needs each activity lifecycle call forwarded to it, here and in onPause,
        // onDestroy and onSaveInstanceState.
        findViewById<MapView>(R.id.mMapView).onResume()

        // 添加页面轮询监听
        SelritoDetailRefreshService.pollListenerArr!!.add(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
        SelritoDetailRefreshService.pollListenerArr!!.remove(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
        // Ends the 3-second location updates started in initMap.
        mLocationClient!!.onDestroy()
        SelritoDetailRefreshService.pollListenerArr!!.remove(this)
        // The waitTime view may be absent from the layout, so the timer is stopped only if it is
        // found.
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

        // Markers are keyed by title, so the first call with a title creates the marker and later
        // calls with the same title only move it.
        if (markerMap!![title] == null) {

            markerMap!![title]=aMap!!.addMarker(MarkerOptions()
                    .position(latLng)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(res))
                    .snippet(title))

            var tempXmarker = markerMap!![title]
            // Markers added here ignore taps.
            tempXmarker!!.setClickable(false)


        } else {

            aMap!!.setMyLocationStyle(myLocationStyle)

            var tempXmarker = markerMap!![title]
            tempXmarker!!.setPosition(latLng)
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {

        // This flag works once: it is cleared on the first fix, so the camera recentres a single
        // time at zoom 16 with no tilt or bearing.
        if (isCenterTag) {
            isCenterTag = false
            clat = aMapLocation!!.latitude.toString()
            clng = aMapLocation!!.longitude.toString()
            val latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            var cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
            aMap!!.animateCamera(cameraUpdate)
        }
        // While the car is shown, the built-in location dot is hidden and each fix, every 3
        // seconds, moves the single "now_car" marker instead.
        if (isCarShowTag) {
            clat = aMapLocation!!.latitude.toString()
            clng = aMapLocation.longitude.toString()

            myLocationStyle!!.showMyLocation(false)
            myLocationStyle!!.myLocationType(1)
            aMap!!.myLocationStyle = myLocationStyle

            addMapMarker(aMapLocation.longitude, aMapLocation.latitude, R.mipmap.icon_selrito_local, "now_car")
        } else {
            // Restores the location style set up in initMap.
            myLocationStyle!!.myLocationType(6)
            myLocationStyle!!.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
            myLocationStyle!!.showMyLocation(true)
            aMap!!.myLocationStyle = myLocationStyle
        }
    }

    override fun onMyLocationChange(location: Location?) {

    }
}
