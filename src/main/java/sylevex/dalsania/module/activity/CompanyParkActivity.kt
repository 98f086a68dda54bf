/*
 * Lets the user pick a pickup park on a map, then hands the choice to ParkBarnchActivity. On start
 * it checks for unfinished orders and starts location updates. The first location fix centres the
 * map and starts a reverse geocode, and so does every finished camera move. When the geocoded city
 * name changes, the city ID is fetched, which in turn loads that city's parks and draws them as
 * markers plus polygon or circle areas. A park is chosen by tapping its marker or through
 * ParkChooseActivity's result, and mMapView receives the activity's lifecycle calls.
 */
package sylevex.dalsania.module.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity

import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.CarWDBarnchModel
import sylevex.dalsania.module.utils.MapUtils

import kotlinx.android.synthetic.main.activity_company_park.*

class CompanyParkActivity : BaseActivity(){

    // Request code matched in onActivityResult for results from ParkChooseActivity.
    private val REQ_PARK_CHOOSE_CODE = 4
    private var timeShareLoader: TimeShareFuncLoader? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var aMap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null
    private var auditID: String = ""
    private var sceneId: String = ""
    private var useMode: String = ""
    private var applyReason: String = ""
    private var cityId: String = ""
    // True until the first successful location fix is handled; it then stays false for the life of
    // the activity.
    private var isCenterTag = true
    // Target of centerBtn: set to the user's position by the first location fix, then overwritten
    // by the coordinates of whichever park marker is tapped.
    private var clat = ""
    private var clng = ""
    private var currentCityName = ""
    // Centre of the last finished camera move; getCityID reads these once a reverse geocode
    // reports a new city.
    private var moveLat = ""
    private var moveLng = ""
    // Maps a marker's id to its park, so the marker click handler can find which park was tapped.
    private var markerMap: HashMap<String, CarWDBarnchModel.DataBean>? = null
    // The selected park; bt_return_car refuses to continue while it is null.
    private var parkSelectorItem: CarWDBarnchModel.DataBean? = null
    private var parks: ArrayList<CarWDBarnchModel.DataBean>? = null
    // Set from getUnfinishOrder; while true, tapping a marker does not change the selection.
    private var isUnfinish: Boolean = false
    // Copied from the city lookup and only forwarded to ParkBarnchActivity; a city chosen in
    // ParkChooseActivity does not update it.
    private var canReturnDiffPark: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_park)
        // MapView needs its lifecycle forwarded: onCreate here with the saved state, then
        // onResume, onPause, onDestroy and onSaveInstanceState below.
        mMapView!!.onCreate(savedInstanceState)
        timeShareLoader = TimeShareFuncLoader(this)

        titleView.text = "车场选择"
        leftBtn!!.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)
        // The dialog is closed by getUnfinishOrder in every outcome, or by the failure branches of
        // the city and park requests.
        showProgressDialog("加载中...")

        (intent.getStringExtra("auditID") ?: intent.getStringExtra("auditId"))?.let { auditID = it }
        // sceneId falls back to "0" when absent, whereas useMode and applyReason keep their empty
        // defaults; auditID above accepts either the "auditID" or the "auditId" extra.
        if (intent.getStringExtra("sceneId") != null) {
            sceneId = intent.getStringExtra("sceneId")
        } else {
            sceneId = "0"
        }
        if (intent.getStringExtra("useMode") != null) {
            useMode = intent.getStringExtra("useMode")
        }
        if (intent.getStringExtra("applyReason") != null) {
            applyReason = intent.getStringExtra("applyReason")
        }
        // The order check runs alongside location; until it answers, isUnfinish is false and
        // marker taps are accepted.
        getUnfinishOrder()
        initMap()
        bt_return_car.setOnClickListener(this)
        layout01.setOnClickListener(this)
        centerBtn.setOnClickListener(this)
    }


    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.bt_return_car -> {
                if (parkSelectorItem != null) {
                    var mBundle: Bundle = Bundle()
                    mBundle.putString("isEnterprise", "1")
                    // Always sent under "auditId", whichever key it was read from in onCreate.
                    mBundle.putString("auditId", auditID)
                    mBundle.putSerializable("park", parkSelectorItem)
                    mBundle.putSerializable("parks", parks)
                    mBundle.putString("cityid", cityId)
                    mBundle.putString("sceneId", sceneId)
                    mBundle.putString("useMode", useMode)
                    mBundle.putString("applyReason", applyReason)
                    mBundle.putInt("canReturnDiffPark", canReturnDiffPark)
                    var mIntent: Intent = Intent(this, ParkBarnchActivity::class.java)
                    mIntent.putExtras(mBundle)
                    startActivity(mIntent)
                    // Closing this screen means going back from ParkBarnchActivity does not return
                    // to the picker.
                    finish()
                } else {
                    showTips("请选择取车网点后再试")
                }
            }
            R.id.centerBtn -> {
                // Before the first location fix or the first park selection, both strings are
                // empty and the tap does nothing.
                if (clat.isEmpty() || clng.isEmpty()) return
                val centerlalo = LatLng(java.lang.Double.parseDouble(clat), java.lang.Double.parseDouble(clng))
                val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(centerlalo, 16f, 0f, 0f))
                aMap!!.moveCamera(cu)
            }
            R.id.layout01 -> {
                val mintent = Intent(this, ParkChooseActivity::class.java)
                mintent.putExtra("cityId", cityId)
                mintent.putExtra("cityname", currentCityName)
                mintent.putExtra("sceneId", sceneId)
                startActivityForResult(mintent, REQ_PARK_CHOOSE_CODE)
            }
            R.id.leftBtn -> finish()

        }
    }

    /**
     * 获取城市ID
     */
    private fun getCityID(lng: String, lat: String) {
        // Runs only when onRegeocodeSearched reports a city name different from currentCityName,
        // and starts the city, then parks chain.
        val disposable = timeShareLoader!!.getCityId(lng, lat)
                .subscribe({
                    // The response code is compared as the string "10000"; any other code shows
                    // the server message and ends the chain.
                    if ("10000" == it.code) {
                        cityId = it.data.id.toString()
                        canReturnDiffPark = it.data.canReturnDiffPark
                        getCarWDBarnch()
                    } else {
                        showTips(it.message)
                        hideProgressDialog()
                    }
                }, {
                    hideProgressDialog()
                })
        addDisposable(disposable)
    }

    /**
     * 获取网点车场
     */
    private fun getCarWDBarnch() {
        // Called only after getCityID has set cityId; sceneId is the intent value or "0".
        val disposable = timeShareLoader!!.getCarWDBarnch(cityId, sceneId)
                .subscribe({
                    if ("10000" == it.code) {
                        // An empty list leaves the previous parks, markers and markerMap as they
                        // were.
                        if (it.data.size > 0) {
                            parks = it.data
                            addParkMarker(it.data)

                            for (i in it.data) {
                                // Types 2 and 3 become polygons through every point of list in
                                // order, type 1 a circle around its first point, and any other
                                // type gets only its marker.
                                if (i.parktype == 3 || i.parktype == 2) {
                                    val plarr = ArrayList<LatLng>()
                                    i.list.map {
                                        plarr.add(LatLng(it.latitude.toDouble(), it.longitude.toDouble()))
                                    }
                                    MapUtils.drawPolygon(aMap, getResColor(R.color.main_color_alpha)!!, plarr)
                                } else if (i.parktype == 1) {
                                    val centerlalo = LatLng(i.list[0].latitude.toDouble(), i.list[0].longitude.toDouble())
                                    MapUtils.drawCircle(aMap, centerlalo, 68.18175397646706, getResColor(R.color.main_color_alpha)!!)

                                }
                            }
                        } else {
                            showTips("当前区域暂无车场")
                            hideProgressDialog()
                        }
                    } else {
                        showTips(it.message)
                        hideProgressDialog()
                    }
                }, {
                    hideProgressDialog()
                })
        addDisposable(disposable)

    }

    /**
     * 添加车场横马克
     */
    private fun addParkMarker(parks: ArrayList<CarWDBarnchModel.DataBean>) {
        // On later loads aMap.clear() removes every overlay, including earlier polygons and
        // circles. It runs before getCarWDBarnch draws the new areas, so only the new city's
        // shapes remain.
        if (markerMap != null) {
            markerMap!!.clear()
            aMap!!.clear()
        } else {
            markerMap = HashMap<String, CarWDBarnchModel.DataBean>()
        }
        for (i in parks) {
            val latLng = LatLng(i.latitude.toDouble(), i.longitude.toDouble())
            val markerOption = MarkerOptions()
            markerOption.position(latLng)
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.echecheng)))
            val m = aMap!!.addMarker(markerOption)
            // Marker ids are the keys, so a tapped marker is looked up here to find its park.
            markerMap!![m.id] = i
        }

        //绑定 Marker 被点击事件
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                // With an unfinished order the selection, clat/clng and the displayed name stay
                // unchanged.
                if (isUnfinish) {
                    showTips("您目前有未完成订单")
                } else {
                    MapUtils.jumpPoint(marker, aMap)
                    // Using the park's coordinates makes centerBtn afterwards recentre on the
                    // selected park rather than on the user.
                    clat = markerMap!![marker!!.id]!!.latitude
                    clng = markerMap!![marker!!.id]!!.longitude
                    parkSelectorItem = markerMap!![marker!!.id]
                    tv_car_rent.text = parkSelectorItem!!.name
                }
                // Returning false does not consume the click, so the map's default marker handling
                // still runs after this.
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()

    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the 5-second location callbacks before the client and the map view are destroyed.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * 定位样式
     */
    private fun initMap() {
        // The map, location client, camera listener and geocoder are set up here; the geocoder is
        // only used from the location and camera callbacks.
        aMap = mMapView!!.getMap()
        val mUiSettings = aMap!!.uiSettings
        mUiSettings.isMyLocationButtonEnabled = false
        var myLocationStyle = MyLocationStyle()

        //地图定位显示样式
        myLocationStyle.strokeColor(getResColor(R.color.paper_light)!!)
        myLocationStyle.radiusFillColor(getResColor(R.color.paper_light)!!)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
        aMap!!.setMyLocationStyle(myLocationStyle)
        mUiSettings.setMyLocationButtonEnabled(false)
        aMap!!.isMyLocationEnabled = true
        mLocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // Only the first successful location fix recenters the map and starts a reverse geocode.
                // Later fixes, which arrive every 5 s, are ignored so the user's panning isn't
                // undone.
                if (isCenterTag && amapLocation != null && amapLocation.errorCode == 0) {
                    isCenterTag = false
                    clat = amapLocation!!.latitude.toString()
                    clng = amapLocation!!.longitude.toString()
                    val centerlalo = LatLng(amapLocation!!.latitude, amapLocation!!.longitude)
                    val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(centerlalo, 16f, 0f, 0f))
                    aMap!!.moveCamera(cu)
                    val geoLatLng = LatLonPoint(amapLocation!!.latitude, amapLocation!!.longitude)
                    // The reverse geocode searches within 2000 m of the fix, and its result
                    // arrives in onRegeocodeSearched below.
                    val query = RegeocodeQuery(geoLatLng, 2000F, GeocodeSearch.AMAP)
                    geocoderSearch!!.getFromLocationAsyn(query)
                }
            }
        })
        //设置为高精度定位模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Fixes keep arriving every 5 seconds until onDestroy, but only the first successful one
        // is used.
        mLocationOption!!.setInterval(5 * 1000L)
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // Each finished pan or zoom reverse-geocodes the new centre. moveLat and moveLng are
            // written just after the asynchronous query starts, before its result is read.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                val geoLatLng = LatLonPoint(p0!!.target.latitude, p0!!.target.longitude)
                val query = RegeocodeQuery(geoLatLng, 2000F, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
                moveLat = p0!!.target.latitude.toString()
                moveLng = p0!!.target.longitude.toString()
            }
        })
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

                if (result != null) {
                    // currentCityName starts empty, so the first result with a non-empty city
                    // triggers a lookup. The lookup uses moveLng and moveLat, not the geocoded
                    // point.
                    if (currentCityName != result!!.regeocodeAddress.city) {
                        getCityID(moveLng, moveLat)
                    }
                    // Recorded whether or not it changed, so panning within the same city does not
                    // reload parks.
                    currentCityName = result!!.regeocodeAddress.city
                }
            }
        })
    }

    private fun getUnfinishOrder() {
        val disposable = timeShareLoader!!.getUnfinishOrder()
                .subscribe({
                    if ("10000" == it.code) {
                        // True when the list has at least one entry; an error code leaves
                        // isUnfinish false.
                        isUnfinish = it.data.size > 0
                    } else {
                        showTips(it.message)
                    }
                    // Runs in both branches, so the dialog may close before the parks have loaded.
                    hideProgressDialog()
                }, {
                    hideProgressDialog()
                })
        addDisposable(disposable)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from ParkChooseActivity is handled; a cancelled chooser leaves the
        // current selection.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQ_PARK_CHOOSE_CODE -> {
                    // Both casts are non-null casts, so the chooser must return the "item" and
                    // "parks" extras.
                    val parkItem = data!!.getSerializableExtra("item") as CarWDBarnchModel.DataBean
                    val cityId = data.getStringExtra("cityId")
                    val parks = data!!.getSerializableExtra("parks") as ArrayList<CarWDBarnchModel.DataBean>
                    parkSelectorItem = parkItem
                    tv_car_rent.text = parkSelectorItem!!.name
                    this.parks = parks
                    // The chooser's cityId replaces the one from geocoding, but canReturnDiffPark
                    // keeps its value from the last getCityID call.
                    this.cityId = cityId
                    // Moves the camera to the chosen park at zoom 16, 1500 ms after the result is
                    // handled, parsing its latitude and longitude strings.
                    android.os.Handler().postDelayed({
                        val centerlalo = LatLng(java.lang.Double.parseDouble(parkItem.latitude), java.lang.Double.parseDouble(parkItem.longitude))
                        val cu = CameraUpdateFactory.newCameraPosition(CameraPosition(centerlalo, 16f, 0f, 0f))
                        aMap!!.moveCamera(cu)
                    }, 1500)
                }
            }
        }
    }
}
