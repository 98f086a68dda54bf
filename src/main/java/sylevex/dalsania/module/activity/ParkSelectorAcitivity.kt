/*
 * Lets the user pick a parking lot, either a pickup or a return point, on an AMap map and hands
 * the choice back to the calling screen. onCreate reads the intent extras and initMap sets up the
 * map, the location client and reverse geocoding. getReturnParks then loads lots from
 * TimeShareFuncLoader and draws one marker per lot. The current choice lives in parkSelectorItem
 * together with clat/clng; it changes on a marker tap or on a ParkChooseActivity result, and
 * bt_return_car returns it. Each lifecycle callback is forwarded to mMapView, as the AMap MapView
 * requires.
 */
package sylevex.dalsania.module.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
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

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_park_selector_acitivity.*

class ParkSelectorAcitivity: BaseActivity() {
    private var mLocationClient: AMapLocationClient? = null//声明AMapLocationClient类对象
    private var mLocationOption: AMapLocationClientOption? = null//声明AMapLocationClientOption对象
    private var timeShareLoader: TimeShareFuncLoader? = null
    // Request code that onActivityResult matches to recognise the result coming back from
    // ParkChooseActivity.
    private val REQ_PARK_CHOOSE_CODE: Int = 4
    private var cityid: String = ""
    private var sceneId: String = ""
    private var parkItem: CarWDBarnchModel.DataBean? = null
    private var aMap: AMap? = null
    // Stays true until the first successful location fix and is then flipped once, so that later
    // fixes leave the camera alone.
    private var isCenterTag: Boolean = true

    private var clat: String = ""
    private var clng: String = ""

    // Created empty in onCreate and refilled from each successful load.
    private var parks: ArrayList<CarWDBarnchModel.DataBean>? = null
    private var parkSelectorItem: CarWDBarnchModel.DataBean? = null
    private var geocoderSearch: GeocodeSearch? = null
    // Set by reverse geocoding of the first fix and of every camera stop, and sent to
    // ParkChooseActivity as "cityname". It is still empty if the chooser opens before any geocode
    // answers.
    private var currentCityName = ""
    // Map centre after the latest camera move, written as text in onCameraChangeFinish.
    private var moveLat = ""
    private var moveLng = ""
    // Maps a marker id to its lot, so that a tap resolves to a DataBean; addParkMarker rebuilds
    // it.
    private var markerMap: HashMap<String, CarWDBarnchModel.DataBean>? = null
    // Passed through from the intent or the chooser result and sent back with the choice.
    private var canReturnDiffPark: Int = 0
    // Switches the hint and button texts between pickup (取车点) and return (还车点).
    private var isStartPark: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_selector_acitivity)
        timeShareLoader = TimeShareFuncLoader(this)
        // The MapView gets the saved state before initMap reads its map object.
        mMapView.onCreate(savedInstanceState)

        titleView.text = "车场选择"
        leftBtn.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)
        parks = ArrayList()

        intent.apply {
            // A missing sceneId becomes "0", which is then used both to load lots and when opening
            // the chooser.
            sceneId = getStringExtra("sceneId") ?: "0"
            parkItem = getSerializableExtra("parkItem") as CarWDBarnchModel.DataBean?
            cityid = getStringExtra("cityid")
            canReturnDiffPark = getIntExtra("canReturnDiffPark", 0)
            isStartPark = getBooleanExtra("isStartPark", false)
        }

        // Without a preselected lot only a hint is shown. Otherwise the name and coordinates are
        // filled in and the camera is moved later.
        if (parkItem == null) {
            tv_car_rent.hint = "选择${if (isStartPark) "取车点" else "还车点"}"
        } else {
            tv_car_rent.text = parkItem!!.name
            clat = parkItem!!.latitude
            clng = parkItem!!.longitude
            // The move runs 500 ms later on the main thread; by then initMap, called further down
            // in onCreate, has set aMap.
            var handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    var latLng = LatLng(parkItem!!.latitude.toDouble(), parkItem!!.longitude.toDouble())
                    var cu: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                    aMap!!.moveCamera(cu)

                }

            }, 500)

        }
        // The preselected lot, or null, is the initial choice, so pressing bt_return_car without
        // changing anything returns it as it came.
        parkSelectorItem = parkItem

        initMap()
        getReturnParks()

        centerBtn.setOnClickListener(this)//返回位置点击事件
        // For example, isStartPark true gives "设为取车点".
        bt_return_car.text = "设为${if (isStartPark) "取车点" else "还车点"}"
        bt_return_car.setOnClickListener(this)
        parkChooseLayout.setOnClickListener(this)//车场选择点击事件

    }

    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.leftBtn -> finish()//左上角返回
            R.id.centerBtn -> {//返回位置
                // 尚未选中车场时没有可返回的位置
                if (clat.isNotEmpty() && clng.isNotEmpty()) {
                    var latLng = LatLng(clat.toDouble(), clng.toDouble())
                    var cu: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                    aMap!!.moveCamera(cu)
                }
            }
            // Returns parkSelectorItem under "parkItem", which is null if nothing was chosen,
            // together with canReturnDiffPark.
            R.id.bt_return_car -> {//返回上一个界面设置的点
                var mBundle: Bundle = Bundle()
                mBundle.putSerializable("parkItem", parkSelectorItem)
                mBundle.putInt("canReturnDiffPark", canReturnDiffPark)
                var rIntent: Intent = Intent()
                rIntent.putExtras(mBundle)
                setResult(Activity.RESULT_OK, rIntent)
                finish()
            }
            R.id.parkChooseLayout -> {
                // The chooser gets the current city id and geocoded city name, and its result
                // arrives in onActivityResult.
                var mintent: Intent = Intent(this, ParkChooseActivity::class.java)
                mintent.putExtra("cityId", cityid)
                mintent.putExtra("cityname", currentCityName)
                mintent.putExtra("sceneId", sceneId)
                startActivityForResult(mintent, REQ_PARK_CHOOSE_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the current choice untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_PARK_CHOOSE_CODE -> {
                    var parkItem = data!!.getSerializableExtra("item") as CarWDBarnchModel.DataBean
                    var cityId = data!!.getStringExtra("cityId")
                    var canReturnDiffPark = data!!.getIntExtra("canReturnDiffPark", 0)
                    var parks = data!!.getSerializableExtra("parks") as ArrayList<CarWDBarnchModel.DataBean>

                    // The chooser may switch city, and the new cityid is used the next time it
                    // opens. getReturnParks runs only in onCreate, so the markers stay those
                    // loaded first.
                    cityid = cityId
                    this.canReturnDiffPark = canReturnDiffPark


                    clat = parkItem.latitude
                    clng = parkItem.longitude
                    parkSelectorItem = parkItem
                    tv_car_rent.text = parkSelectorItem!!.name

                    // Centres on the chosen lot at zoom 16 with bearing and tilt 0, the same view
                    // as the first fix.
                    var latLng = LatLng(parkItem!!.latitude.toDouble(), parkItem!!.longitude.toDouble())
                    var cu: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                    aMap!!.moveCamera(cu)

                }
            }
        }


    }


    private fun getReturnParks() {
        // Loads lots for cityid and sceneId. Only code "10000" with a non-empty list draws
        // markers; an empty list shows a tip and any other code shows the server message.
        var returnParkDisposable = timeShareLoader!!.getReturnParks(cityid,sceneId)
                .subscribe(Consumer {
                    if ("10000" == it.code) {
                    if(it.data.size>0){
                        parks!!.clear()
                        parks!!.addAll(it.data)
                       addParkMarker(parks!!)

                    }
                  else{
                        showTips("当前暂无可还车车场")
                        hideProgressDialog()
                    }




                    } else {
                        showTips(it.message)
                        hideProgressDialog()
                    }
                }, Consumer {
                    // On a stream error the progress dialog is hidden and no tip is shown.
                    hideProgressDialog()
                })
        addDisposable(returnParkDisposable)
    }

    private fun addParkMarker(parks: ArrayList<CarWDBarnchModel.DataBean>) {
        // On a second call both the old markers and every other overlay on the map are removed
        // before redrawing.
        if (markerMap != null) {
            markerMap!!.clear()
            aMap!!.clear()
        } else {
            markerMap = HashMap()
        }
        for (i in parks) {
            val latLng = LatLng(i.latitude.toDouble(), i.longitude.toDouble())

            //创建标点属性
            var markerOption = MarkerOptions()
            markerOption.position(latLng)
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.echecheng)))
            //添加图片
            var m = aMap!!.addMarker(markerOption)
            // Marker ids are issued by addMarker, so a tapped marker's id finds its lot here.
            markerMap!![m.id] = i


        }

        // Each call installs a fresh listener, replacing the previous one.
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(p0: Marker?): Boolean {
                MapUtils.jumpPoint(p0, aMap)
                clat = markerMap!![p0!!.id]!!.latitude
                clng = markerMap!![p0.id]!!.longitude
                parkSelectorItem = markerMap!![p0.id]
                tv_car_rent.text = parkSelectorItem!!.name
                // Returning false lets the map also run its default marker-click handling.
                return false
            }

        })
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The location client is stopped and released before the map view is destroyed.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mMapView.onDestroy()

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    // Order: map style, then the location client is started, then the camera listener is set, and
    // the geocoder is created last; location and camera callbacks use geocoderSearch when they
    // arrive.
    private fun initMap() {
        aMap = mMapView.map//获取地图对象
        var uiSetting: UiSettings = aMap!!.uiSettings//设置ui界面
        uiSetting.isMyLocationButtonEnabled = false//返回当前位置
        var myLocationStyle = MyLocationStyle()//定制自己的蓝点样

        //自定义精度范围的圆形边框颜色

        myLocationStyle.strokeColor(getResColor(R.color.paper_light)!!)
        //自定义精度范围的圆形填充颜色
        myLocationStyle.radiusFillColor(getResColor(R.color.paper_light)!!)
        // LOCATION_ROTATE_NO_CENTER shows the rotating dot without auto-centring, so the camera
        // moves only through explicit moveCamera calls.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
     //自定义蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))

        //将自定义的 myLocationStyle 对象添加到地图上
        aMap!!.myLocationStyle = myLocationStyle //自定义的mylocation
        val uiSettings = aMap!!.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        aMap!!.setMyLocationEnabled(true)//显示定位蓝点

        // A separate location client supplies the fix that drives the first-time centring.
        mLocationClient = AMapLocationClient(this)//初始化定位
        mLocationOption = AMapLocationClientOption()
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(p0: AMapLocation?) {
                // Only the first successful fix recenters the camera and looks up the city. Later
                // fixes, every 5000 ms, are ignored.
                if (isCenterTag && p0 != null && p0.errorCode == 0) {
                    isCenterTag = false
                    aMap!!.apply {
                        val latLng = LatLng(p0!!.latitude, p0!!.longitude)
                        val cu: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                        aMap!!.moveCamera(cu)
                    }
                    var latLonPoint: LatLonPoint = LatLonPoint(p0!!.latitude, p0!!.longitude)
                    // Reverse geocode within a 2000-metre radius using AMAP coordinates.
                    var query: RegeocodeQuery = RegeocodeQuery(latLonPoint, 2000f, GeocodeSearch.AMAP)
                    geocoderSearch!!.getFromLocationAsyn(query)
                }

            }

        })
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Fixes keep arriving every 5000 ms until onDestroy stops the client.
        mLocationOption!!.setInterval(5000)
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()//启动定位

        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {

            }

            // Every camera stop, including programmatic moves, triggers a reverse geocode, so
            // currentCityName follows the map centre.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                var target = p0!!.target

                var latLonPoint: LatLonPoint = LatLonPoint(target!!.latitude, target!!.longitude)
                var query: RegeocodeQuery = RegeocodeQuery(latLonPoint, 2000f, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
                moveLat = "" + target!!.latitude
                moveLng = "" + target!!.longitude


            }

        })
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                p0.apply {

                    if (p0 != null) {
                        // Only the city of the result is used; the result code p1 is not checked.
                        currentCityName = p0.regeocodeAddress.city
                    }
                }

            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }

        })


    }


}
