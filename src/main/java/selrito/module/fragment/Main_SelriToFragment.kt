/*
 * Shows a map centred on the user's position and lets the user start a car request in one of two
 * modes chosen with a radio group: a horizontal, snapping list of scene types, or a start and
 * destination pair. onCreateView builds the views, loads the scene types and asks for location
 * permission, and only a grant leads to initMap, which starts location updates and reverse
 * geocoding that fill the start-address fields. Taps pass through onClickListener, which requires
 * the stored "didiorder" flag; the request button first asks getUnFinishedOrderId(0) for an open
 * order, and then opens the confirm-order, audit or city-id lookup path. The fragment adds itself
 * to UnfinishedRefreshService.pollListenerArr when shown and removes itself when hidden, paused or
 * destroyed, so onPollListener can refresh the unfinished-order banner.
 */
package selrito.module.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.base.BaseFragment
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import com.google.gson.reflect.TypeToken

import io.reactivex.functions.Consumer

import selrito.module.act.AddrChooseActivity
import selrito.module.act.AuditActivity
import selrito.module.act.ConfirmOrderActivity
import selrito.module.adapter.UserTypeAdapter
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.SceneTypesModel
import selrito.module.service.UnfinishedRefreshService
import selrito.module.view.FixSnapHelper
import selrito.module.view.HorCenterRecyclerView

/**
 * State lives in fields, not in arguments: onActivityResult and the reverse-geocode listener write
 * the start and end fields, and they are read only when the order bundle is built.
 */
class Main_SelriToFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener,
    View.OnClickListener,
    MsgPollListener {

    /**
     * Root view from onCreateView; the lifecycle methods find the map view through it with !!, so
     * they rely on onCreateView having run first.
     */
    private var mView: View? = null

    /**
     * Backed by the "account" preferences; it supplies the "didiorder" and "isAuditorForDep" flags
     * and stores "ApplicationFormType".
     */
    private var spUtil: ISPUtil? = null

    /**
     * Stays null until initMap runs after the permission is granted; centerBtn returns early while
     * it is null, and onActivityResult uses ?. so a chosen start is still stored.
     */
    private var aMap: AMap? = null

    /**
     * Created in initMap; the lifecycle methods call it through ?. so they do nothing with
     * location before the permission grant.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Backs the adapter; each map holds "name" and "tag". It is built from the same response and
     * in the same order as itemSceneTypes, so one itemIndex addresses the same scene in both
     * lists.
     */
    private var userTypeArr: java.util.ArrayList<HashMap<String, String>>? = null
    private var userTypeAdapter: UserTypeAdapter? = null
    /**
     * These two request codes are the only difference between the start and destination chooser
     * launches, and onActivityResult routes the result by them.
     */
    private val REQ_PERSONAL_START_CODE = 0X0B
    private val REQ_PERSONAL_END_CODE = 0X0C

    /**
     * Backed by the "url" preferences, which supply the web addresses for the news and nearby
     * pages.
     */
    private var spUtilUrl: ISPUtil? = null
    private var mLoader: AuditFuncLoader? = null
    private var mCarLoader: SelriToFuncLoader? = null
    private var itemSceneTypes: ArrayList<SceneTypesModel.DataBean>? = null
    private var personal_startaddr_wycCityId = ""
    private var personal_startaddr_flat = ""
    private var personal_startaddr_flng = ""
    private var personal_startaddr_startName = ""
    private var personal_startaddr_addrDesc = ""
    private var personal_endaddr_wycCityId = ""
    private var personal_endaddr_tlat = ""
    private var personal_endaddr_tlng = ""
    private var personal_endaddr_endName = ""
    private var personal_endaddr_addrDesc = ""
    /**
     * Replaced by the tag of the selected list item; the tag "audit" sends the request button
     * straight to AuditActivity without the unfinished-order check.
     */
    private var officeTypeTag = "overtime"
    /**
     * True until the first successful fix, so the camera jumps to the user and a reverse geocode
     * runs only once per initMap.
     */
    private var isCenterTag = true

    /**
     * Selected position in both lists; it stays 0 if the user never taps an item, so the first
     * scene is used.
     */
    private var itemIndex = 0

    /**
     * 0 is scene-list mode (mode_Btn01) and 1 is address mode (mode_Btn02); onCheckedChanged sets
     * it, and the request button and getUnFinishedOrderId read it.
     */
    var carTag = 0
    /**
     * Latest fix as strings, read by centerBtn; both stay empty until the first location callback.
     */
    private var clat = ""
    private var clng = ""
    /**
     * Set only on a grant; onHiddenChanged asks again while it is false.
     */
    private var permissionGranted: Boolean = false
    /**
     * Sets up the map, the list, the click targets and the poll registration, then requests
     * location. The map itself is not initialised here; that waits for the permission result.
     */
    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater!!.inflate(R.layout.fragment_main_net_car, container, false)
        // TextureMapView must get onCreate with the saved state before its map is used; onResume,
        // onPause, onDestroy and onSaveInstanceState below forward the other lifecycle calls.
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onCreate(savedInstanceState)

        val mAMap = mView!!.findViewById<TextureMapView>(R.id.mMapView).map
        val uiSettings = mAMap.uiSettings
        uiSettings.setZoomControlsEnabled(false)//不显示缩放按钮

        val rgp = mView!!.findViewById<RadioGroup>(R.id.modeTypeRgp)
        rgp.setOnCheckedChangeListener(this)
        // This dialog is closed in both the success and the error callback of getSceneTypes.
        showProgressDialog("请稍后..")
        itemSceneTypes = java.util.ArrayList<SceneTypesModel.DataBean>()
        mLoader = AuditFuncLoader(activity)
        mCarLoader = SelriToFuncLoader(activity)
        spUtil = ISPUtil(activity, "account")
        spUtilUrl = ISPUtil(activity, "url")
        // The list must exist before the adapter is built, because the adapter is given this same
        // instance.
        userTypeArr = java.util.ArrayList<HashMap<String, String>>()

        val layoutManagerCenter = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler).layoutManager = layoutManagerCenter
        userTypeAdapter = UserTypeAdapter(activity, userTypeArr!!)
        mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler).adapter = userTypeAdapter
        // Snaps the horizontal list so that one item settles in place after a scroll.
        val snapHelperCenter = FixSnapHelper()
        snapHelperCenter.attachToRecyclerView(mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler))


        // A tap only records the tag and the position; the request button reads the tag again from
        // userTypeArr at itemIndex before it acts.
        userTypeAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemClickListener(position: Int) {
                officeTypeTag = userTypeArr!![position]["tag"]!!
                itemIndex = position

            }

            override fun onItemViewClickListener(position: Int) {
            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }
        })
        // Called after the adapter exists, because its success callback adds to userTypeArr and
        // notifies the adapter.
        getSceneTypes()

        mView!!.findViewById<Button>(R.id.rental_car).setOnClickListener(this)
        mView!!.findViewById<LinearLayout>(R.id.layout01).setOnClickListener(this)
        mView!!.findViewById<LinearLayout>(R.id.layout02).setOnClickListener(this)
        mView!!.findViewById<CardView>(R.id.discoveryBtn).setOnClickListener(this)
        mView!!.findViewById<CardView>(R.id.nearlyBtn).setOnClickListener(this)
        mView!!.findViewById<CardView>(R.id.auditBtn).setOnClickListener(this)
        mView!!.findViewById<CardView>(R.id.applyBtn).setOnClickListener(this)
        mView!!.findViewById<ImageView>(R.id.centerBtn).setOnClickListener(this)

        // Adds itself only when the shared list is empty, so the repeated calls in onResume and
        // onHiddenChanged never add a second copy; if another listener is already in the list,
        // this one is not added.
        if (UnfinishedRefreshService.pollListenerArr.size == 0) {
            UnfinishedRefreshService.pollListenerArr.add(this)
        }
        // Starting an already running service gives the same instance a new start command, so
        // calling this on each view creation does not create a second service.
        val serviceIntent = Intent(activity, UnfinishedRefreshService::class.java)
        activity.startService(serviceIntent)
        mView!!.findViewById<RelativeLayout>(R.id.toporderLayout).setOnClickListener(this)
        //动态申请权限
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100)
        // The permission answer arrives later in onRequestPermissionsResult under code 100, and
        // only a grant there sets up the map location.
        return mView
    }

    /**
     * Both permission requests use code 100. Only one permission is asked for, so only the first
     * result is checked; an empty result array, as after a cancelled dialog, counts as a denial
     * and shows the tip.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true
                initMap()
            } else {
                showTips("位置权限未开启，部分功能异常！")
            }
        }
    }

    /**
     * Every handled tap, even centerBtn and the order banner, requires the "didiorder" int to be
     * exactly 1; any other value shows a tip and nothing else runs.
     */
    override fun onClickListener(v: View) {
        if (spUtil!!.getIntValue("didiorder") != 1) {
            showTips("用户当前尚无该权限")
        } else {
            when (v.id) {

                R.id.applyBtn -> {//用车申请
                    spUtil!!.putStringValue("ApplicationFormType", "1")
                    val intent = Intent(activity, Cordova_SecondActivity::class.java)
                    intent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html")
                    startActivity(intent)
                }

                R.id.auditBtn -> {//审批列表
                    // The approval list needs the extra "isAuditorForDep" flag equal to 1.
                    if (spUtil!!.getIntValue("isAuditorForDep") == 1) {
                        val intent = Intent(activity, Cordova_SecondActivity::class.java)
                        intent.putExtra("url", "file:///android_asset/www/views/Examine/list.html")
                        startActivity(intent)
                    } else {
                        showTips("非部门审核员不能查看审批")
                    }

                }

                R.id.centerBtn -> {//返回当前位置
                    // Returns without a message until the first fix and initMap. Example: clat
                    // "31.2" and clng "121.5" give LatLng(31.2, 121.5), animated at zoom 16 with
                    // tilt 0 and bearing 0.
                    if (TextUtils.isEmpty(clat) || TextUtils.isEmpty(clng) || aMap == null) return
                    val latLng = LatLng(clat.toDouble(), clng.toDouble())
                    val cuf = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng,16f,0f,0f))
                    aMap!!.animateCamera(cuf)
                }

                // The page address comes from the "url" preferences under "ecarcityNews"; the
                // nearby branch below reads "ecarcityNearby".
                R.id.discoveryBtn -> {//城市新闻
                    val intent = Intent(activity, Cordova_SecondActivity::class.java)
                    intent.putExtra("url", spUtilUrl!!.getStringValue("ecarcityNews"))
                    startActivity(intent)
                }

                // The start and destination branches send the same extras; currentCityName is
                // empty until the first reverse geocode returns.
                R.id.layout01 -> {//起点
                    val intent = Intent(activity, AddrChooseActivity::class.java)
                    intent.putExtra("city", currentCityName)
                    intent.putExtra("enterType", 0)
                    startActivityForResult(intent, REQ_PERSONAL_START_CODE)
                }
                R.id.layout02 -> {//终点
                    val intent = Intent(activity, AddrChooseActivity::class.java)
                    intent.putExtra("city", currentCityName)
                    intent.putExtra("enterType", 0)
                    startActivityForResult(intent, REQ_PERSONAL_END_CODE)
                }
                R.id.nearlyBtn -> {//附近
                    val intent = Intent(activity, Cordova_SecondActivity::class.java)
                    intent.putExtra("url", spUtilUrl!!.getStringValue("ecarcityNearby"))
                    startActivity(intent)
                }
                R.id.rental_car -> {
                    if (carTag == 0) {//申请用车 场景列表
                        // Guards both lists; before the scene types arrive both are empty, so
                        // index 0 >= size 0 and the tap does nothing.
                        if (itemIndex >= userTypeArr!!.size || itemIndex >= itemSceneTypes!!.size) return
                        officeTypeTag = userTypeArr!![itemIndex]["tag"]!!
                        // Ordinary scenes check for an open order first through
                        // getUnFinishedOrderId(0), which later opens AuditActivity with these same
                        // extras; the audit entry opens AuditActivity at once with req 1 and the
                        // selected scene model.
                        if ("audit" != officeTypeTag) {
                            showProgressDialog("处理中...")
                            getUnFinishedOrderId(0)
                        } else {
                            val mBundle = Bundle()
                            mBundle.putString("type", officeTypeTag)
                            mBundle.putInt("req", 1)
                            mBundle.putSerializable("itemModel", itemSceneTypes!![itemIndex])
                            val intent = Intent(activity, AuditActivity::class.java)
                            intent.putExtras(mBundle)
                            startActivity(intent)
                        }
                    } else {
                        // Address mode always checks for an open order before any order is built.
                        showProgressDialog("处理中...")
                        getUnFinishedOrderId(0)
                    }

                }
                // Opens the open order with inputPage 0, the same screen getUnFinishedOrderId
                // opens when it finds an orderId.
                R.id.toporderLayout -> {//未完成订单
                    val mBundle = Bundle()
                    mBundle.putInt("inputPage", 0)
                    val intent = Intent(activity, ConfirmOrderActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled chooser leaves the earlier fields and labels
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_PERSONAL_START_CODE) {
                val startAddr_title = data!!.getStringExtra("title")
                view!!.findViewById<TextView>(R.id.beginAddr).text = startAddr_title
                personal_startaddr_startName = startAddr_title
                personal_startaddr_addrDesc = data.getStringExtra("snippet")
                personal_startaddr_wycCityId = data.getStringExtra("cityid")
                personal_startaddr_flat = data.getStringExtra("lat")
                personal_startaddr_flng = data.getStringExtra("lng")


                val latLng = LatLng(personal_startaddr_flat.toDouble(), personal_startaddr_flng.toDouble())
                val cuf = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                aMap?.animateCamera(cuf)
            } else if (requestCode == REQ_PERSONAL_END_CODE) {
                val endAddr_title = data!!.getStringExtra("title")
                view!!.findViewById<TextView>(R.id.destinctAddr).text = endAddr_title

                personal_endaddr_endName = endAddr_title
                personal_endaddr_addrDesc = data.getStringExtra("snippet")
                personal_endaddr_wycCityId = data.getStringExtra("cityid")
                personal_endaddr_tlat = data.getStringExtra("lat")
                personal_endaddr_tlng = data.getStringExtra("lng")
            }
        }
    }

    /**
     * Swaps the two modes: the checked button turns bold in main_color, the other returns to
     * normal grey_64, and the visible panel and the button text change with carTag.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {

            R.id.mode_Btn01 -> {
                carTag = 0//申请用车 RadioButton 模式
                //选中  文字加粗
                view!!.findViewById<RadioButton>(R.id.mode_Btn01).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)
                    .setTextColor(resources.getColor(R.color.main_color))
                //还原
                view!!.findViewById<RadioButton>(R.id.mode_Btn02).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)
                    .setTextColor(resources.getColor(R.color.grey_64))
                // INVISIBLE rather than GONE keeps the space of both panels, so swapping them does
                // not shift the layout around them.
                view!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.addrlayout).visibility = View.INVISIBLE
                view!!.findViewById<Button>(R.id.rental_car).text = "申请用车"
            }
            R.id.mode_Btn02 -> {
                carTag = 1//确认叫车 REadioButton 模式
                //选中  文字加粗
                view!!.findViewById<RadioButton>(R.id.mode_Btn02).setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)
                    .setTextColor(resources.getColor(R.color.main_color))
                //还原
                view!!.findViewById<RadioButton>(R.id.mode_Btn01).setTypeface(null, Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)
                    .setTextColor(resources.getColor(R.color.grey_64))

                view!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler).visibility = View.INVISIBLE
                view!!.findViewById<RelativeLayout>(R.id.addrlayout).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.rental_car).text = "确认叫车"
            }
        }
    }

    //获取用车场景类型
    private fun getSceneTypes() {
        // Runs only for the response code "10000"; any other code shows the response message. Both
        // callbacks close the progress dialog, and the error callback shows no tip.
        val sceneTypesDisposable = mLoader!!.getSceneTypes().subscribe(Consumer {
            if ("10000" == it.code) {
                // Replaces the scene list with the response data followed by one fixed audit
                // entry, the same order that mTypeArr gets below.
                itemSceneTypes!!.clear()
                itemSceneTypes!!.addAll(it.data)
                val sceneItem = SceneTypesModel.DataBean()
                sceneItem.id = 99999
                sceneItem.name = "审批用车"
                sceneItem.sceneType = "_auditcar"
                sceneItem.isLimitDiffer = 1
                sceneItem.isAudit = 1
                itemSceneTypes!!.add(sceneItem)
                val mTypeArr = java.util.ArrayList<HashMap<String, String>>()
                // Example: scenes A and B give itemSceneTypes [A, B, audit model] and names [A, B,
                // "审批用车" tagged "audit"], so itemIndex 2 selects the audit path with the id-99999
                // model.
                for (i in it.data) {
                    val item = HashMap<String, String>()
                    item["name"] = i.name
                    item["tag"] = i.sceneType
                    mTypeArr.add(item)
                }
                val item = HashMap<String, String>()
                item["name"] = "审批用车"
                item["tag"] = "audit"
                mTypeArr.add(item)

                userTypeArr!!.addAll(mTypeArr)
                userTypeAdapter!!.notifyData(mTypeArr)

            } else
                showTips(it.message!!)
            hideProgressDialog()
        }, Consumer {
            hideProgressDialog()
        })
        addDisposable(sceneTypesDisposable)
    }

    /**
     * When hidden, the fragment leaves the poll list so the banner is no longer refreshed; when
     * shown again, it rejoins if the list is empty and asks for location permission again if none
     * was granted.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            UnfinishedRefreshService.pollListenerArr.remove(this)
        } else {
            if (UnfinishedRefreshService.pollListenerArr.size == 0) {
                UnfinishedRefreshService.pollListenerArr.add(this)
            }
            if (!permissionGranted) {
                //动态申请权限
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100)
            }
        }
    }

    /**
     * The map view resumes and location restarts; before initMap the location client is null and
     * the call does nothing.
     */
    override fun onResume() {
        super.onResume()
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onResume()
        mLocationClient?.startLocation()
        if (UnfinishedRefreshService.pollListenerArr.size == 0) {
            UnfinishedRefreshService.pollListenerArr.add(this)
        }

    }

    /**
     * Mirrors onResume: map paused, location stopped, and the fragment leaves the poll list.
     */
    override fun onPause() {
        super.onPause()
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onPause()
        mLocationClient?.stopLocation()
        UnfinishedRefreshService.pollListenerArr.remove(this)
    }

    /**
     * Destroys the map view and the location client and leaves the poll list; mView!! requires
     * that the view was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onDestroy()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        UnfinishedRefreshService.pollListenerArr.remove(this)

    }

    /**
     * The map view keeps its own state through this forwarded bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    /**
     * Runs on each permission grant. It styles the location dot, starts high-accuracy fixes every
     * 5000 ms, centres the camera on the first fix, and reverse geocodes the map centre each time
     * the camera stops, which fills the start address.
     */
    private fun initMap() {
        aMap = mView!!.findViewById<TextureMapView>(R.id.mMapView).map
        var uiSettings = aMap!!.uiSettings
        uiSettings.setMyLocationButtonEnabled(false) //设置默认定位按钮是否显示，非必需设置。

        var myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.strokeColor(activity.resources.getColor(R.color.paper_light))
        myLocationStyle.radiusFillColor(activity.resources.getColor(R.color.paper_light))
        // In this mode the dot rotates with the device but the camera is not re-centred on each
        // fix; the single centring is done by hand in the location listener.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)//定位蓝点模式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
        aMap!!.myLocationStyle = myLocationStyle //设置定位蓝点的Style
        uiSettings = aMap!!.uiSettings
        uiSettings.setMyLocationButtonEnabled(false) //设置默认定位按钮是否显示，非必需设置。

        aMap!!.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
        mLocationClient = AMapLocationClient(activity)
        mLocationOption = AMapLocationClientOption()
        //检索当前定位
        mLocationClient!!.setLocationListener { amapLocation ->
            if (isCenterTag && amapLocation != null && amapLocation.errorCode == 0) {
                // Only the first fix with errorCode 0 passes, because the flag is cleared here;
                // moveCamera jumps to it without animation, and a reverse geocode of that point
                // fills the start address.
                isCenterTag = false
                clat = amapLocation!!.latitude.toString() + ""
                clng = amapLocation.longitude.toString() + ""
                val latLng = LatLng(amapLocation.latitude, amapLocation.longitude)
                val cuf = CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        latLng,
                        16f,
                        0f,
                        0f
                    )
                )
                aMap!!.moveCamera(cuf)

                val geoLatLng = LatLonPoint(amapLocation.latitude, amapLocation.longitude)
                // Reverse geocode within a radius of 2000 around the point, using AMap
                // coordinates; the result arrives in onRegeocodeSearched.
                val query: RegeocodeQuery? = RegeocodeQuery(geoLatLng, 2000f, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
            }
            // Updated on every callback so that centerBtn returns to the latest position.
            clat = amapLocation!!.latitude.toString() + ""
            clng = amapLocation.longitude.toString() + ""
        }
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //设置为高精度定位模式
        // With a 5000 ms interval a new fix arrives about every five seconds while the client is
        // started.
        mLocationOption!!.interval = 5000//设置定位间隔,单位毫秒
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Fires when a camera move ends, from a drag or from code, so the start address
            // follows the map centre; onCameraChange below is left empty.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                val geoLatLng = LatLonPoint(
                    position!!.target.latitude,
                    position.target.longitude

                )
                val query: RegeocodeQuery? = RegeocodeQuery(geoLatLng, 2000f, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)
            }

            override fun onCameraChange(position: CameraPosition?) {

            }

        })
        // Created after the location client has started; the listener below writes currentCityName
        // and the start fields.
        geocoderSearch = GeocodeSearch(activity)
        geocoderSearch!!.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Only a null result is skipped. The coordinates come from the queried point, not
                // from the address, and the city id is never set here, which sends
                // getUnFinishedOrderId to getCityId.
                if (result != null) {
                    currentCityName = result.regeocodeAddress.city
                    val point = result.regeocodeQuery.point
                    personal_startaddr_flat = point.latitude.toString() + ""
                    personal_startaddr_flng = point.longitude.toString() + ""
                    val regecodeAddress = result.regeocodeAddress
                    // The first POI title is preferred for the label and the start name; without
                    // POIs the formatted address fills the name and the description alike.
                    if (regecodeAddress.pois.size > 0) {
                        view!!.findViewById<TextView>(R.id.beginAddr).text = regecodeAddress.pois[0].title

                        personal_startaddr_startName = regecodeAddress.pois[0].title
                        personal_startaddr_addrDesc = regecodeAddress.pois[0].snippet
                    } else {
                        view!!.findViewById<TextView>(R.id.beginAddr).text = regecodeAddress.formatAddress

                        personal_startaddr_startName = regecodeAddress.formatAddress
                        personal_startaddr_addrDesc = regecodeAddress.formatAddress
                    }
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

            }

        })

    }

    /**
     * Empty until the first reverse geocode; it is sent as the "city" extra to the address
     * chooser.
     */
    private var currentCityName = ""
    private var geocoderSearch: GeocodeSearch? = null

    /**
     * Takes longitude first and latitude second, and callers pass them in that order. On success
     * it opens ConfirmOrderActivity with the city id from the response; the id is not stored, so a
     * later request looks it up again.
     */
    private fun getCityId(lng: String, lat: String) {
        val cityIdDisposable = mCarLoader!!.getCityId(lng, lat).subscribe(Consumer {
            if (it.isSuccess!!) {

                val mBundle = Bundle()
                mBundle.putString("useMode", "")
                mBundle.putString("sceneId", "")
                mBundle.putString("auditId", "")
                mBundle.putString("applyReason", "")
                // The scene and audit keys are empty strings and isEnterprise is "0"; the same
                // keys are filled the same way in the direct path of getUnFinishedOrderId.
                mBundle.putString("isEnterprise", "0")

                mBundle.putString("startaddr_wycCityId", it.data!!.id.toString())
                mBundle.putString("startaddr_startName", personal_startaddr_startName)
                mBundle.putString("startaddr_addrDesc", personal_startaddr_addrDesc)
                mBundle.putString("startaddr_flat", personal_startaddr_flat)
                mBundle.putString("startaddr_flng", personal_startaddr_flng)

                mBundle.putString("endaddr_wycCityId", personal_endaddr_wycCityId)
                mBundle.putString("endaddr_endName", personal_endaddr_endName)
                mBundle.putString("endaddr_addrDesc", personal_endaddr_addrDesc)
                mBundle.putString("endaddr_tlat", personal_endaddr_tlat)
                mBundle.putString("endaddr_tlng", personal_endaddr_tlng)

                val intent = Intent(activity, ConfirmOrderActivity::class.java)
                intent.putExtras(mBundle)
                startActivity(intent)
            } else
                showTips(it.message!!)
            hideProgressDialog()
        }, Consumer {
            hideProgressDialog()
        })
        addDisposable(cityIdDisposable)
    }

    //获取当前未完成订单Id
    private fun getUnFinishedOrderId(refresh: Int) {
        // refresh 1 comes from polling and only shows or hides the banner; refresh 0 comes from
        // the request button and decides the next screen. In both cases the response is read as a
        // JSON map of strings.
        val unFinishedDisposable = mCarLoader!!.getUnFinishedOrderId().subscribe(Consumer {
            val orderType = object : TypeToken<HashMap<String, String>>() {

            }.type
            // The TypeToken carries the generic HashMap<String, String> type, which a plain class
            // literal cannot express.
            val unOrderMap = BaseApplication.gson.fromJson<HashMap<String, String>>(it, orderType)
            if (refresh == 1) {
                val unFinishOrderId = unOrderMap["orderId"]
                // TextUtils.isEmpty treats null and "" alike, so a missing orderId key and an
                // empty value both mean no open order.
                if (!TextUtils.isEmpty(unFinishOrderId)) {
                    mView!!.findViewById<RelativeLayout>(R.id.toporderLayout).visibility = View.VISIBLE
                } else {
                    mView!!.findViewById<RelativeLayout>(R.id.toporderLayout).visibility = View.GONE
                }
            } else {
                val unFinishOrderId = unOrderMap["orderId"]
                // An open order wins in either mode: the user is sent to it instead of starting a
                // new request.
                if (!TextUtils.isEmpty(unFinishOrderId)) {
                    val mBundle = Bundle()
                    mBundle.putInt("inputPage", 0)
                    val intent = Intent(activity, ConfirmOrderActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                } else {
                    if (carTag == 0) {//申请用车
                        val mBundle = Bundle()
                        mBundle.putString("type", officeTypeTag)
                        mBundle.putInt("req", 1)
                        mBundle.putSerializable("itemModel", itemSceneTypes!![itemIndex])
                        val intent = Intent(activity, AuditActivity::class.java)
                        intent.putExtras(mBundle)
                        startActivity(intent)
                    } else {
                        // return@Consumer skips the hideProgressDialog at the end of the lambda,
                        // so the dialog is closed here first.
                        if (TextUtils.isEmpty(personal_endaddr_wycCityId)) {
                            showTips("请选择目的地后再试")
                            hideProgressDialog()
                            return@Consumer
                        }
                        // Example: start taken from the map geocode, destination picked from the
                        // chooser, so the start id is empty and the name is set, which leads to
                        // getCityId. A start picked in the chooser carries its cityid, so the
                        // bundle is built directly.
                        if (TextUtils.isEmpty(personal_startaddr_wycCityId) && !TextUtils.isEmpty(personal_startaddr_startName)) {
                            getCityId(personal_startaddr_flng, personal_startaddr_flat)
                        } else if (!TextUtils.isEmpty(personal_endaddr_wycCityId)
                            && !TextUtils.isEmpty(personal_endaddr_endName)
                            && !TextUtils.isEmpty(personal_startaddr_wycCityId)
                            && !TextUtils.isEmpty(personal_startaddr_startName)
                        ) {

                            val mBundle = Bundle()

                            mBundle.putString("useMode", "")
                            mBundle.putString("sceneId", "")
                            mBundle.putString("auditId", "")
                            mBundle.putString("applyReason", "")
                            mBundle.putString("isEnterprise", "0")

                            mBundle.putString("startaddr_wycCityId", personal_startaddr_wycCityId)
                            mBundle.putString("startaddr_startName", personal_startaddr_startName)
                            mBundle.putString("startaddr_addrDesc", personal_startaddr_addrDesc)
                            mBundle.putString("startaddr_flat", personal_startaddr_flat)
                            mBundle.putString("startaddr_flng", personal_startaddr_flng)

                            mBundle.putString("endaddr_wycCityId", personal_endaddr_wycCityId)
                            mBundle.putString("endaddr_endName", personal_endaddr_endName)
                            mBundle.putString("endaddr_addrDesc", personal_endaddr_addrDesc)
                            mBundle.putString("endaddr_tlat", personal_endaddr_tlat)
                            mBundle.putString("endaddr_tlng", personal_endaddr_tlng)

                            val intent = Intent(activity, ConfirmOrderActivity::class.java)
                            intent.putExtras(mBundle)
                            startActivity(intent)
                        } else {
                            // Reached when the start name is empty, for example before any geocode
                            // result and without a chosen start.
                            showTips("请确定定位信息后再试")
                        }
                    }

                }
            }
            // Closes the dialog once this response is handled, even when getCityId has just
            // started its own request.
            hideProgressDialog()
        }, Consumer {
            hideProgressDialog()
        })
        addDisposable(unFinishedDisposable)
    }

    /**
     * Called while the fragment is in pollListenerArr; it asks only for the banner refresh and
     * opens no screen.
     */
    override fun onPollListener(msg: String) {
        getUnFinishedOrderId(1)
    }

}
