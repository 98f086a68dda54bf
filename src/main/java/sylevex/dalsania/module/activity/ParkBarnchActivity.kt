/*
 * Lets the user pick a start park on a map, browse that park's cars in a pager, choose a return
 * park and, for enterprise use, a time package, and then place an order. onCreate reads the intent
 * extras, calls initMap, draws park markers through addParkMarker and loads the first park's cars
 * with getParkCars. Later park changes come from marker clicks or from ParkSelectorAcitivity
 * results. When canReturnDiffPark is 0, each change also copies the start park into
 * returnParkItem. For category packages, carPackageMap caches one PayPackageModel per car
 * category, and showPayPackage renders the cached model alongside selectedPackage. Ordering runs
 * just_carBtn, then showTipDialog, then startTimeShare, which reads the current car, return park
 * and package.
 */
package sylevex.dalsania.module.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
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
import com.google.gson.Gson
import com.evtevia.evs.dalrinex.base.BaseFragmentActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_FourthActivity

import sylevex.dalsania.module.adapter.ApprovalFragmentAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.CarWDBarnchModel
import sylevex.dalsania.module.model.ParkToCarsModel
import sylevex.dalsania.module.model.PayPackageModel
import sylevex.dalsania.module.utils.MapUtils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_park_barnch.*

class ParkBarnchActivity : BaseFragmentActivity(), View.OnClickListener {
    // Assigned in initMap, and every marker and camera call dereferences it with !!, so initMap
    // must run before addParkMarker or any camera move.
    private var aMap: AMap? = null
    // Park list passed in the intent, and onCreate forces it non-null when drawing markers. It is
    // forwarded unchanged to ParkSelectorAcitivity.
    private var parks: ArrayList<CarWDBarnchModel.DataBean>? = null
    // The same list instance is handed to the adapter, so getParkCars clears and refills it in
    // place. Assigning a new list here would leave the adapter showing the old one.
    private var carsArr: ArrayList<ParkToCarsModel.DataBean>? = null
    private var adapter: ApprovalFragmentAdapter? = null
    // Current start park. clat/clng and beginAddr are updated together with it on every change.
    private var parkItem: CarWDBarnchModel.DataBean? = null
    // Stays null until a return park is chosen. Each path that sets it also enables just_carBtn,
    // and startTimeShare dereferences it with !!.
    private var returnParkItem: CarWDBarnchModel.DataBean? = null
    // Car on the current pager page. It is null while a park has no cars, and every action that
    // needs a car checks this first.
    private var carSelectorItem: ParkToCarsModel.DataBean? = null

    // These three codes let onActivityResult tell the return-park, start-park and package-list
    // results apart.
    private val REQUESTCODE_RETURN_CAR = 0x001
    private val REQUESTCODE_START_CAR = 0x002
    private val REQUESTCODE_PACKAGE_LIST = 0x003

    // Only the value "1" turns on the package row and the package loading, and the value is passed
    // unchanged to createOrder.
    private var isEnterprise: String = "0"

    private var auditId: String = ""

    // City id sent with the car and package requests and forwarded to the park selector and
    // package list.
    private var cityid = ""

    // Falls back to "0" when the intent carries no sceneId.
    private var sceneId: String = ""

    // 用车模式
    private var useMode: String = ""

    //申请理由
    private var applyReason: String = ""

    //定位客户端及定位参数
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    // Maps a Marker.id to its park. It is cleared together with the map overlays, so every marker
    // on the map has an entry here.
    private var markerMap: HashMap<String, CarWDBarnchModel.DataBean>? = null
    // The value 1 lets the user pick any return park. onCreate and layout02 test for == 1, while
    // marker clicks and start-park results re-sync the return park only when it is == 0.
    private var canReturnDiffPark = 0

    // Null means no package. showTipDialog then sends -1 as the package id.
    private var selectedPackage: PayPackageModel.Package? = null //用户选择的套餐


    private var timeShareLoader: TimeShareFuncLoader? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_barnch)
        mMapView.onCreate(savedInstanceState)
        titleView.text = "预约车辆"
        leftBtn.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)
        timeShareLoader = TimeShareFuncLoader(this)
        showProgressDialog("加载中...")

        val mIntent = intent

        // These extras are read as-is, with no defaults, unlike sceneId, useMode and applyReason
        // below.
        isEnterprise = mIntent.getStringExtra("isEnterprise")
        auditId = mIntent.getStringExtra("auditId")

        parks = mIntent.getSerializableExtra("parks") as ArrayList<CarWDBarnchModel.DataBean>?
        parkItem = mIntent.getSerializableExtra("park") as CarWDBarnchModel.DataBean?
        cityid = mIntent.getStringExtra("cityid")
        canReturnDiffPark = mIntent.getIntExtra("canReturnDiffPark", 0)


        // Example: with no sceneId extra, the order and the selector receive "0".
        sceneId = if (intent.getStringExtra("sceneId") == null) "0" else intent.getStringExtra("sceneId")

        if (intent.getStringExtra("useMode") != null) {
            useMode = intent.getStringExtra("useMode")
        }

        if (intent.getStringExtra("applyReason") != null) {
            applyReason = intent.getStringExtra("applyReason")
        }


        /***
         * 初始化地图
         */
        initMap()
        /***
         * 绘图
         */
        addParkMarker(parks!!)



        /***
         * 修改当前位置
         */
        clat = parkItem!!.latitude
        clng = parkItem!!.longitude
        beginAddr.text = parkItem!!.name

        /***
         * 车场枢纽逻辑处理
         */

        if (canReturnDiffPark == 1) {
            tip.text = "·该城市可以自由选择还车车场"
        } else {
            // In fixed-return mode the return park is the start park from the start, so
            // sameParkBtn is hidden and ordering is enabled immediately.
            tip.text = "·该城市只能使用固定车场还车"
            /***
             * 修改还车网点
             */
            returnParkItem = parkItem
            destinctAddr.text = returnParkItem!!.name
            sameParkBtn.visibility = View.GONE
            just_carBtn.isEnabled = true
        }

        // The callback uses carsArr and adapter, which are created only below, so it has to be
        // delivered after these lines run.
        getParkCars(parkItem!!.id)


        carsArr = ArrayList()
        adapter = ApprovalFragmentAdapter(this, carsArr!!)
        car_viewPager.adapter = adapter
        car_viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Page selection is the only way to change carSelectorItem besides a fresh car load.
            // Example: position 2 of 5 cars shows "3/5".
            override fun onPageSelected(position: Int) {
                carIndex.text = "${position + 1}/${carsArr!!.size}"
                carSelectorItem = carsArr!![position]
                if (isEnterprise == "1") {
                    clearPackageSelection()
                    // Packages are per car category, so the previous selection is dropped and the
                    // new category's packages are taken from the cache or fetched.
                    getPayPackageCache(carSelectorItem!!.categoryId.toString())
                }
            }

        })

        packageLayout.visibility = if (isEnterprise == "1") View.VISIBLE else View.GONE
        centerBtn.setOnClickListener(this)
        just_carBtn.setOnClickListener(this)

        layout01.setOnClickListener(this)
        layout02.setOnClickListener(this)
        sameParkBtn.setOnClickListener(this)
        packageLayout.setOnClickListener(this)


        // After 1.5 s the camera centers on the start park at zoom 16. If the first location fix
        // arrives later, its camera move wins instead.
        val handler = Handler()
        handler.postDelayed({
            val latLng = LatLng(parkItem!!.latitude.toDouble(), parkItem!!.longitude.toDouble())
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
            aMap!!.moveCamera(cameraUpdate)
        }, 1500)
    }

    // Empty until onCreate copies the start park's coordinates, which happens before any click can
    // arrive.
    private var clat = ""
    private var clng = ""


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.leftBtn -> {
                finish()
            }
            R.id.centerBtn -> {
                val latLng = LatLng(clat.toDouble(), clng.toDouble())
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                aMap!!.moveCamera(cameraUpdate)

            }
            // Only the car is checked here, because returnParkItem is set on every path that
            // enables this button.
            R.id.just_carBtn -> {
                if (carSelectorItem == null) {
                    showTips("请选择车辆后再试")
                } else {
                    showTipDialog()
                }
            }

            // Opens the selector in start-park mode (isStartPark true) with the current start park
            // preselected.
            R.id.layout01 -> {
                val mBundle = Bundle()
                mBundle.putSerializable("parks", this.parks)
                mBundle.putSerializable("parkItem", this.parkItem)
                mBundle.putString("cityid", this.cityid)
                mBundle.putString("sceneId", sceneId)
                mBundle.putInt("canReturnDiffPark", canReturnDiffPark)
                mBundle.putBoolean("isStartPark", true)
                val intent = Intent(this, ParkSelectorAcitivity::class.java)
                intent.putExtras(mBundle)
                startActivityForResult(intent, REQUESTCODE_START_CAR)
            }
            R.id.layout02 -> {
                // In fixed-return mode the return park cannot be chosen separately and the
                // selector is not opened.
                if (canReturnDiffPark != 1) {
                    showTips("该城市只能在指定车场还车")
                    return
                }
                val mBundle = Bundle()
                mBundle.putSerializable("parks", this.parks)
                mBundle.putSerializable("parkItem", this.returnParkItem)
                mBundle.putString("cityid", this.cityid)
                mBundle.putString("sceneId", sceneId)
                mBundle.putInt("canReturnDiffPark", canReturnDiffPark)
                mBundle.putBoolean("isStartPark", false)
                val intent = Intent(this, ParkSelectorAcitivity::class.java)
                intent.putExtras(mBundle)
                startActivityForResult(intent, REQUESTCODE_RETURN_CAR)
            }
            // Copies the start park as the return park, with the same UI changes as fixed-return
            // mode.
            R.id.sameParkBtn -> {
                returnParkItem = parkItem
                destinctAddr.text = returnParkItem!!.name
                sameParkBtn.visibility = View.GONE
                just_carBtn.isEnabled = true
            }
            R.id.packageLayout -> {
                if (carSelectorItem == null) {
                    showTips("请选择车辆后再试")
                } else {
                    // If this category is not cached yet, the lookup is null and Gson serializes
                    // it as the text "null".
                    val categoryId = carSelectorItem!!.categoryId.toString()
                    val packageModel = carPackageMap[categoryId]
                    val intent = Intent(this, PackageListActivity::class.java)
                    intent.putExtra("cityId", cityid)
                    intent.putExtra("categoryId", categoryId)
                    intent.putExtra("packageModel", Gson().toJson(packageModel))
                    startActivityForResult(intent, REQUESTCODE_PACKAGE_LIST)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. A cancelled selector leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_RETURN_CAR) {
                returnParkItem = data!!.getSerializableExtra("parkItem") as CarWDBarnchModel.DataBean
                destinctAddr.text = returnParkItem!!.name
                sameParkBtn.visibility = View.GONE
                just_carBtn.isEnabled = true

            } else if (requestCode == REQUESTCODE_START_CAR) {
                // A new start park reloads its cars and updates clat/clng, but the camera is not
                // moved here.
                val startPark = data!!.getSerializableExtra("parkItem") as CarWDBarnchModel.DataBean
                beginAddr.text = startPark.name
                parkItem = startPark
                if (canReturnDiffPark == 0) {
                    returnParkItem = parkItem
                    destinctAddr.text = returnParkItem!!.name
                    sameParkBtn.visibility = View.GONE
                    just_carBtn.isEnabled = true

                }
                getParkCars(startPark.id)
                clat = startPark.latitude
                clng = startPark.longitude
            } else if (requestCode == REQUESTCODE_PACKAGE_LIST && data != null) {
                val categoryId = data.getStringExtra("categoryId")
                // The returned model replaces the cached one, so changes made in the package list
                // become what getPayPackageCache shows later.
                val packageModel = Gson().fromJson<PayPackageModel>(data.getStringExtra("packageModel"), PayPackageModel::class.java)
                val selectedPackage: PayPackageModel.Package? = Gson().fromJson<PayPackageModel.Package>(data.getStringExtra("selectedPackage"), PayPackageModel.Package::class.java)
                carPackageMap[categoryId] = packageModel
                this.selectedPackage = selectedPackage
                showPayPackage(selectedPackage, packageModel)
            }
        }
    }

    /**
     * 添加网点覆盖物
     * @parks 网点覆盖物
     */
    private fun addParkMarker(parks: ArrayList<CarWDBarnchModel.DataBean>) {

        // The overlays and the id map are cleared together, so stale marker ids cannot resolve to
        // parks. The first call only creates the map.
        if (markerMap != null) {
            markerMap!!.clear()
            aMap!!.clear()
        } else {
            markerMap = HashMap<String, CarWDBarnchModel.DataBean>()
        }

        for (i: CarWDBarnchModel.DataBean in parks
        ) {
            val latLng = LatLng(i.latitude.toDouble(), i.longitude.toDouble())
            val markerOption = MarkerOptions()
            markerOption.position(latLng)
            // Decodes the marker bitmap again for each park.
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.echecheng)))
            val m = aMap!!.addMarker(markerOption)
            markerMap!!.put(m.id, i)
        }

        // A click makes the tapped park the start park and reloads its cars. Returning false
        // leaves the click unconsumed, so the map's default marker handling still runs.
        aMap!!.setOnMarkerClickListener { marker: Marker? ->
            MapUtils.jumpPoint(marker, aMap)

            showProgressDialog("车辆加载中...")

            beginAddr.text = markerMap!![marker!!.id]!!.name
            parkItem = markerMap!![marker.id]

            // The return park follows the start park only when canReturnDiffPark is exactly 0.
            if (canReturnDiffPark == 0) {
                returnParkItem = parkItem
                destinctAddr.text = returnParkItem!!.name
                sameParkBtn.visibility = View.GONE
                just_carBtn.isEnabled = true

            }

            /**
             * 请求车场所有车辆列表，填充viewPage
             */
            getParkCars(markerMap!![marker.id]!!.id)
            clat = markerMap!![marker.id]!!.latitude
            clng = markerMap!![marker.id]!!.longitude
            false
        }


    }

    // True until the first successful location fix, so only that fix moves the camera.
    private var isCenterTag = true


    // packageId is -1 when no package is selected. All result branches and the error branch hide
    // the progress dialog first.
    private fun startTimeShare(packageId: Int) {
        showProgressDialog("加载中...")
        val createOrderDisposable = timeShareLoader!!.createOrder(
            this.carSelectorItem!!.id.toString(),
            this.isEnterprise,
            this.auditId,
            this.returnParkItem!!.id.toString(),
            this.sceneId,
            this.useMode,
            this.applyReason,
            packageId
        )
            .subscribe({
                hideProgressDialog()
                // On code 10000 the order id is passed to OrderControlActivity and this screen
                // finishes.
                if (it.code == "10000") {
                    showTips("下单成功！")
                    val mBundle = Bundle()
                    mBundle.putString("orderid", it.data.orderId.toString())
                    val mIntent = Intent(this, OrderControlActivity::class.java)
                    mIntent.putExtras(mBundle)
                    startActivity(mIntent)
                    finish()
                } else if (it.code == "10014") {
                    startActivity(Intent(this, Cordova_FourthActivity::class.java).also { intent: Intent ->
                        intent.putExtra("url", "file:///android_asset/www/views/Undertake/index.html")
                    })
                } else if (it.code == "50001") {
                    showTips(it.message)
                    // For 50001 the rejected package is removed from the cached list first, so the
                    // cache re-read below no longer offers it.
                    removeCurrentPackage()
                    clearPackageSelection()
                    getPayPackageCache(carSelectorItem!!.categoryId.toString())
                } else if (it.code == "50002") {
                    showTips(it.message)
                    // For 50002 the cached list is kept and only the selection is reset.
                    clearPackageSelection()
                    getPayPackageCache(carSelectorItem!!.categoryId.toString())
                } else {
                    showTips(it.message)
                }
            }, {
                // A failed request only hides the dialog and shows no message.
                hideProgressDialog()
            })
        addDisposable(createOrderDisposable)
    }


    // This loader hides the progress dialog that the marker click or onCreate showed. A non-empty
    // list replaces the cars and selects the first one.
    private fun getParkCars(parkId: Int) {
        val parkCarsDisposable = timeShareLoader!!.getParkCars(cityid, parkId.toString())
            .subscribe({
                if (it.code == "10000") {
                    hideProgressDialog()
                    if (it.data.size > 0) {
                        carsArr!!.clear()
                        carsArr!!.addAll(it.data)
                        adapter!!.notifyDataSetChanged()
                        // Example: 3 cars show "1/3" with the first car selected, whatever page
                        // the pager was on.
                        carIndex.text = "1/${it.data.size}"
                        carSelectorItem = carsArr!![0]
                        if (isEnterprise == "1") {
                            clearPackageSelection()
                            getPayPackageCache(carSelectorItem!!.categoryId.toString())
                        }
                    } else {
                        // An empty park clears the pager and the selection and shows "0/0", so the
                        // order and package actions ask the user to pick a car.
                        showTips("该网点暂时没有可用车辆")
                        carsArr!!.clear()
                        adapter!!.notifyDataSetChanged()
                        carIndex.text = "0/0"
                        carSelectorItem = null
                        if (isEnterprise == "1") {
                            clearPackageSelection()
                        }
                    }
                } else {
                    showTips(it.message)
                    hideProgressDialog()
                }
            }, {
                hideProgressDialog()
            })
        addDisposable(parkCarsDisposable)
    }

    // Keyed by categoryId as a string. Entries are added or replaced but never removed, so each
    // category is fetched at most once per successful response.
    private val carPackageMap = HashMap<String, PayPackageModel>()

    // The cached model is modified in place. The package whose id matches selectedPackage is
    // filtered out, and nothing is removed when no package is selected.
    private fun removeCurrentPackage() {
        val packageModel = carPackageMap[carSelectorItem!!.categoryId.toString()]
        if (packageModel != null) {
            val packageList = packageModel.data
            if (packageList != null) {
                val newPackageList = packageList.filter { t -> !(selectedPackage != null && t.id == selectedPackage!!.id) }
                packageModel.data = ArrayList(newPackageList)
            }
        }
    }

    // Hides both package views. The following showPayPackage call decides which one reappears.
    private fun clearPackageSelection() {
        selectedPackage = null
        packageNameLayout.visibility = View.GONE
        noPackageTV.visibility = View.GONE
    }

    // Example: after a category's first successful fetch, paging back to a car of that category
    // renders from the cache with no request.
    private fun getPayPackageCache(categoryId: String) {
        if (carPackageMap.containsKey(categoryId)) {
            showPayPackage(selectedPackage, carPackageMap[categoryId])
        } else {
            getPayPackage(categoryId)
        }
    }

    // On a code other than 10000 nothing is cached, so the next call for the category asks again.
    private fun getPayPackage(categoryId: String) {
        showProgressDialog("加载中...")
        val disposable: Disposable = timeShareLoader!!.getPayPackage(cityid, categoryId)
            .subscribe({ packageModel: PayPackageModel ->
                hideProgressDialog()
                if ("10000" == packageModel.code) {
                    carPackageMap[categoryId] = packageModel
                    showPayPackage(selectedPackage, packageModel)
                } else showTips(packageModel.message)
            }, { throwable: Throwable ->
                hideProgressDialog()
                throwable.printStackTrace()
            })
        addDisposable(disposable)
    }

    // There are three states: a chosen package shows its hours (length 4 gives "4小时套餐"), a model
    // with a valid package prompts a choice, and anything else, including a null model, shows
    // noPackageTV.
    private fun showPayPackage(selectedPackage: PayPackageModel.Package?, packageModel: PayPackageModel?) {
        if (selectedPackage != null) {
            packageNameLayout.visibility = View.VISIBLE
            packageNameTV.text = selectedPackage.length.toString() + "小时套餐"
            noPackageTV.visibility = View.GONE
        } else if (packageModel != null && packageModel.hasValidPackageNow()) {
            packageNameLayout.visibility = View.VISIBLE
            packageNameTV.text = "选择时长套餐"
            noPackageTV.visibility = View.GONE
        } else {
            packageNameLayout.visibility = View.GONE
            noPackageTV.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy()
        // Stops and releases the location client created in initMap, which otherwise keeps polling
        // every 5 s.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState)
    }

    // Sets up the map in this order: the location dot, a location client whose first fix recenters
    // and reverse-geocodes, a camera listener that reverse-geocodes each new center, and the
    // geocoder. Both listeners call geocoderSearch!!, so they must not fire before it is assigned
    // at the end.
    private fun initMap() {
        aMap = mMapView.map
        aMap!!.uiSettings.isMyLocationButtonEnabled = false      //设置地图的定位按钮
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(getResColor(R.color.paper_light))
        myLocationStyle.radiusFillColor(getResColor(R.color.paper_light))//用于调整蓝色定位点的圆形的填充颜色
        // This mode shows and rotates the dot without moving the camera, which is why the first
        // fix centers the map by hand.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
        aMap!!.setMyLocationStyle(myLocationStyle)
        //隐藏默认定位按钮
        aMap!!.uiSettings.isMyLocationButtonEnabled = false

        aMap!!.isMyLocationEnabled = true

        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位回调监听，首次定位时将地图移到当前位置
        mLocationClient!!.setLocationListener { location ->
            if (isCenterTag && location != null && location.errorCode == 0) {
                isCenterTag = false
                val latLng = LatLng(location!!.latitude, location.longitude)
                val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                aMap!!.moveCamera(cameraUpdate)
                val geoLatLng = LatLonPoint(location.latitude, location.longitude)
                // Reverse-geocodes within a 2000 m radius, using the AMAP coordinate type.
                val query = RegeocodeQuery(geoLatLng, 2000f, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
            }
        }
        //设置定位模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mLocationOption!!.interval = 5000
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Runs after every camera move, including the programmatic ones in this class.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                val point: LatLng = p0!!.target
                val geoLatLng = LatLonPoint(point.latitude, point.longitude)
                val query = RegeocodeQuery(geoLatLng, 2000f, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
                // moveLat/moveLng hold the last camera center as strings.
                moveLat = point.latitude.toString()
                moveLng = point.longitude.toString()

            }

            override fun onCameraChange(p0: CameraPosition?) {

            }

        })
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {}

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                if (p0 != null) {
                    // The location and camera paths both write here, so it holds the city from
                    // whichever reply arrived last.
                    currentCityName = p0.regeocodeAddress.city
                }
            }
        })

    }

    private var moveLat = ""
    private var moveLng = ""
    private var currentCityName = ""
    private var geocoderSearch: GeocodeSearch? = null

    // Asks for confirmation, showing the car's park name and plate number.
    private fun showTipDialog() {
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("是否开始订单？")
        normalDialog.setIcon(R.mipmap.ic_launcher)
        normalDialog.setMessage("车场：${carSelectorItem!!.parkinglotName}\n车牌号：${carSelectorItem!!.carNum}")
        // Orders with the selected package's id, or -1 when none is selected.
        normalDialog.setPositiveButton("立即用车", DialogInterface.OnClickListener { dialog, which ->
            startTimeShare(selectedPackage?.id ?: -1)
        })
        normalDialog.setNegativeButton("暂不用车", DialogInterface.OnClickListener { dialog, which ->
            dialog!!.dismiss()
        })
        normalDialog.create().show()
    }

}
