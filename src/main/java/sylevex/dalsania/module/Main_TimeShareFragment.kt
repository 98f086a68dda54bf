/*
 * Shows a map of car parks and lets the user book or apply for cars. initMap starts only after
 * location permission is granted. After that, each reverse-geocode result whose city differs from
 * currentCityName calls getCityID, which stores cityId and canReturnDiffPark and then reloads
 * parks through getCarWDBarnch. A radio group switches carTag between two panels, and both marker
 * taps and a park chosen in ParkChooseActivity open ParkBarnchActivity with the same bundle keys.
 * getSceneTypes fills the user-type strip and itemSceneTypes in matching order, and audit_carBtn
 * reads both lists at itemIndex. getUnfinishOrder sets the order banner and isUnfinish when the
 * view is created, when the banner is tapped, and on every poll from
 * TimeShareUnfinishRefreshService; the fragment joins that service's listener list when it is
 * empty and leaves it on pause, hide and destroy.
 */
package sylevex.dalsania.module

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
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

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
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
import com.evtevia.evs.dalrinex.base.BaseFragment
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import sylevex.dalsania.module.activity.OrderControlActivity
import sylevex.dalsania.module.activity.ParkBarnchActivity
import sylevex.dalsania.module.activity.ParkChooseActivity
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.ApplyAuditModel
import sylevex.dalsania.module.model.CarWDBarnchModel
import sylevex.dalsania.module.model.CityIDModel
import sylevex.dalsania.module.model.UnfinishOrderModel
import sylevex.dalsania.module.service.TimeShareUnfinishRefreshService
import sylevex.dalsania.module.utils.MapUtils

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import selrito.module.act.ApplyReasonActivity
import selrito.module.act.AuditActivity
import selrito.module.act.ContactsActivity
import selrito.module.adapter.UserTypeAdapter
import selrito.module.fragment.utils.DateTimePickFragment
import selrito.module.impl.MsgPollListener
import selrito.module.impl.OnSelectedDateListener
import selrito.module.model.AuditorsModel
import selrito.module.model.ReasonArrModel
import selrito.module.model.SceneTypesModel
import selrito.module.view.FixSnapHelper
import selrito.module.view.HorCenterRecyclerView

/**
 * 功能界面
 */
class Main_TimeShareFragment:BaseFragment(), RadioGroup.OnCheckedChangeListener, MsgPollListener {

    /**
     * Latest park list given to addParkMarker; it is also sent as "parks" when a marker is tapped.
     */
    private var parks:ArrayList<CarWDBarnchModel.DataBean?>?=null
    /**
     * Maps the marker id returned by aMap.addMarker to its park so the click listener can find the
     * park. It is created on the first addParkMarker call and cleared on each later call.
     */
    private var markerMap: HashMap<String, CarWDBarnchModel.DataBean>? = null
    /**
     * Assigned only in initMap, which runs after location permission is granted; the park, zone
     * and centring code reach it through listeners set up there.
     */
    private var aMap:AMap?=null

    /**
     * Set by onCheckedChanged. While it is 0, a marker tap only shows a tip; while it is 1, the
     * tap opens ParkBarnchActivity.
     */
    var carTag:Int=0//0:因公 1:因私

    /**
     * Built in onCreateView. Every request method uses it with !!, so none of them may run before
     * onCreateView.
     */
    private var timeShareLoader:TimeShareFuncLoader?=null
    private var spUtil: ISPUtil?=null

    /**
     * True while the latest successful getUnfinishOrder reply listed at least one order; while
     * true, marker taps are refused.
     */
    private var isUnfinish:Boolean=false
    /**
     * The banner tap sets this to 1, so the next successful reply that has an order opens
     * OrderControlActivity and resets it to 0. Poll-driven calls that see 0 only update the
     * banner. It is reset only on that navigation, so a reply with no order leaves it at 1.
     */
    private var isCanUnfinishType:Int=0//0默认 1 跳转过去

    /**
     * Copied from the city reply in getCityID and forwarded to ParkBarnchActivity; it stays 0
     * until the first city reply arrives.
     */
    private var canReturnDiffPark:Int=0

    /**
     * The three request codes must stay distinct, because onActivityResult tells the results apart
     * only by this number.
     */
    private val REQ_PARK_CHOOSE_CODE:Int=4
    private val REQ_AUDITER_CODE:Int=5
    private val REQ_REASON_CODE:Int=6
    //startDialog
    private var startDialog: DateTimePickFragment? = null

    /**
     * Holds the server's scene models plus one appended audit entry. Index i here lines up with
     * userTypeArr[i], which audit_carBtn relies on.
     */
    private var itemSceneTypes:ArrayList<SceneTypesModel.DataBean?>?=null

    /**
     * Replaced by the "tag" of the tapped or selected strip item and sent as "type" to
     * AuditActivity.
     */
    private var officeTypeTag:String="overtime"

    /**
     * Inflated root, kept so the lifecycle callbacks can reach the TextureMapView, which must
     * receive onCreate, onResume, onPause, onDestroy and onSaveInstanceState.
     */
    private var mView: View?=null

    /**
     * Position last tapped in the user-type strip; it defaults to 0, so audit_carBtn uses the
     * first entry if nothing was tapped.
     */
    private var itemIndex:Int=0

    private var userTypeAdapter: UserTypeAdapter?=null
    /**
     * Each map has a "name" for display and a "tag"; the adapter is built on this same list.
     */
    private var userTypeArr: ArrayList<HashMap<String,String>>?=null

    /**
     * Form values sent by applyCompany. They are empty until ContactsActivity, ApplyReasonActivity
     * and the date picker return them.
     */
    private var auditorID:String=""
    private var apply_reason:String=""
    private var apply_time:String=""

    /**
     * Set only by getCityID, then passed to getCarWDBarnch, to ParkChooseActivity and to
     * ParkBarnchActivity.
     */
    private var cityId:String=""//城市ID

    /**
     * True until the first valid fix. That fix alone moves the camera and starts the first reverse
     * geocode.
     */
    private var isCenterTag:Boolean=true

    /**
     * String form of the latest valid fix; centerBtn does nothing while these are empty.
     */
    private var clat:String=""
    private var clng:String=""
    private var mLocationClient: AMapLocationClient?=null//定位
    private var mLocationOption: AMapLocationClientOption?=null

    /**
     * City from the last reverse-geocode result; a result with a different city triggers
     * getCityID.
     */
    private var currentCityName:String=""

    private var geocoderSearch: GeocodeSearch?=null//逆地理解析

    /**
     * Centre of the last finished camera move; these are the coordinates getCityID sends.
     */
    private var moveLat:String=""
    private var moveLng:String=""

    /**
     * Order id of the first entry in the latest reply, passed as "orderid" to
     * OrderControlActivity.
     */
    private var unfinish_orderid:String=""

    /**
     * Set only on grant; while false, onHiddenChanged asks again whenever the fragment is shown.
     */
    private var permissionGranted = false//定位权限

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView =inflater.inflate(R.layout.fragment_main_time_share,container,false)

        // The map view needs onCreate with the saved state before initMap reads its map.
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onCreate(savedInstanceState)

        timeShareLoader= TimeShareFuncLoader(activity)
        spUtil= ISPUtil(activity,"account")

        parks=ArrayList()

        // Hidden by whichever callback of getSceneTypes or getUnfinishOrder runs, on success or
        // error.
        showProgressDialog("加载中..")

        itemSceneTypes=ArrayList()

        userTypeArr=ArrayList()

        val layoutManagerCenter = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal strip whose adapter shares userTypeArr, so getSceneTypes can fill the list
        // and then call notifyData.
        mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler)!!.layoutManager = layoutManagerCenter
        userTypeAdapter= UserTypeAdapter(activity,userTypeArr!!)
        mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler)!!.adapter=userTypeAdapter
        val snapHelperCenter = FixSnapHelper()
        snapHelperCenter.attachToRecyclerView(mView!!.findViewById<HorCenterRecyclerView>(R.id.userTypeRecycler))
        userTypeAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemClickListener(position: Int) {
                // A tap stores both the tag and the index; audit_carBtn reads the tag again from
                // userTypeArr at itemIndex.
                officeTypeTag=userTypeArr!![position]["tag"]!!
                itemIndex=position
            }

            override fun onItemViewClickListener(position: Int) {

            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

        })

        getSceneTypes()

        // The ids registered below are exactly the cases handled by the when in onClickListener.
        mView!!.findViewById<RadioGroup>(R.id.modeTypeRgp)!!.setOnCheckedChangeListener(this)
        mView!!.findViewById<ImageView>(R.id.centerBtn)!!.setOnClickListener(this)

        mView!!.findViewById<RelativeLayout>(R.id.unfinishLayout)!!.setOnClickListener(this)
        //订单执行中
        getUnfinishOrder()


        mView!!.findViewById<Button>(R.id.apply_carBtn)!!.setOnClickListener(this)
        mView!!.findViewById<TextView>(R.id.carTimeSelector)!!.setOnClickListener(this)
        mView!!.findViewById<TextView>(R.id.auditorSelector)!!.setOnClickListener(this)
        mView!!.findViewById<TextView>(R.id.carReasonSelector)!!.setOnClickListener(this)

        mView!!.findViewById<CardView>(R.id.auditBtn)!!.setOnClickListener(this)
        mView!!.findViewById<CardView>(R.id.applyBtn)!!.setOnClickListener(this)
        mView!!.findViewById<Button>(R.id.audit_carBtn)!!.setOnClickListener(this)

        // The fragment adds itself only when the service's shared list is empty, so it is never
        // added twice; if another listener is already there, this one is not added.
        if(TimeShareUnfinishRefreshService.pollListenerArr!!.size==0){
            TimeShareUnfinishRefreshService.pollListenerArr!!.add(this)
        }
        val serviceIntent = Intent(activity,
                TimeShareUnfinishRefreshService::class.java)
        // Starts the polling service that calls onPollListener on registered listeners.
        activity!!.startService(serviceIntent)

        mView!!.findViewById<LinearLayout>(R.id.layout01)!!.setOnClickListener(this)

        // Request code 100 must match the check in onRequestPermissionsResult; the map and
        // location client start only after a grant.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100)
        return mView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode==100){
            // grantResults is empty if the request was interrupted.
            if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                permissionGranted=true
                // If permission is refused, initMap never runs and aMap, the location client and
                // geocoderSearch stay null.
                initMap()
            }else{
                showTips("位置权限未开启，部分功能异常！")
            }
        }
    }

    /**
     * 获取场景列表数据
     */
    private fun getSceneTypes(){
        // The branch that uses data is taken only when code equals "10000"; any other code shows
        // the server message.
        addDisposable(
                timeShareLoader!!.getSceneTypes().subscribe(Consumer<SceneTypesModel> { t: SceneTypesModel? ->
                    if("10000".equals(t!!.code)){
                        // Clears the list, refills it, then appends a local entry with id 99999,
                        // sceneType "_auditcar", isLimitDiffer 1 and isAudit 1.
                        itemSceneTypes!!.clear()
                        itemSceneTypes!!.addAll(t.data)
                        val sceneItem:SceneTypesModel.DataBean= SceneTypesModel.DataBean()
                        sceneItem.id=99999
                        sceneItem.name="审批用车"
                        sceneItem.sceneType="_auditcar"
                        sceneItem.isLimitDiffer=1
                        sceneItem.isAudit=1
                        itemSceneTypes!!.add(sceneItem)

                        // Builds the display maps in the same order as itemSceneTypes. For
                        // example, 3 server scenes give 4 entries in each list, with index 3 being
                        // the audit entry. That entry's tag is "audit", while its scene model uses
                        // "_auditcar".
                        val mTypeArr:ArrayList<HashMap<String,String>> = ArrayList()
                        for(i in t.data!!){
                            val item:HashMap<String,String> = HashMap()
                            item["name"]=i!!.name
                            item["tag"]=i.sceneType
                            mTypeArr.add(item)
                        }

                        val item3:HashMap<String,String> = HashMap()
                        item3["name"]="审批用车"
                        item3["tag"]="audit"
                        mTypeArr!!.add(item3)

                        // Appends to userTypeArr without clearing it, while itemSceneTypes above
                        // is cleared first; the two lists stay aligned because this runs once,
                        // from onCreateView.
                        userTypeArr!!.addAll(mTypeArr)
                        userTypeAdapter!!.notifyData(mTypeArr)
                    }else{
                        showTips(t.message)
                    }
                    hideProgressDialog()
                },
                        Consumer<Throwable> {
                            hideProgressDialog()
                        }
                )
        )
    }

    /**
     * Replaces the park list and draws one marker per park.
     */
    private fun addParkMarker(parks:ArrayList<CarWDBarnchModel.DataBean?>?){
        this.parks=parks
        // The first call creates markerMap. Later calls clear markerMap and everything on aMap, so
        // the previous city's markers and zones are gone before the new ones are drawn.
        if (null != markerMap) {
            markerMap!!.clear()
            aMap!!.clear()
        } else {
            markerMap = HashMap<String, CarWDBarnchModel.DataBean>()
        }
        for (i in parks!!) {
            val latLng = LatLng(i!!.latitude.toDouble(), i.longitude.toDouble())
            val markerOption = MarkerOptions()
            markerOption.position(latLng)
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(resources, R.mipmap.echecheng)))

            val m = aMap!!.addMarker(markerOption)
            markerMap!![m.id] = i
        }

        // The click listener is replaced on every call, so it always reads the current markerMap
        // and parks.
        aMap!!.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {

                // Markers whose id is not in markerMap are ignored.
                if (markerMap!!.containsKey(marker!!.id)) {
                    if(!isUnfinish){
                        MapUtils.jumpPoint(marker, aMap)
                        if(carTag==0){
                            showTips("这里是因公出行")
                        }else{
                            // These keys and fixed values ("0" for isEnterprise, "" for auditId)
                            // match the bundle built in onActivityResult for a park chosen from
                            // the list.
                            val mBundle= Bundle()
                            mBundle.putString("isEnterprise","0")
                            mBundle.putString("auditId","")
                            mBundle.putSerializable("park",markerMap!![marker.id])
                            mBundle.putSerializable("parks",parks)
                            mBundle.putString("cityid",cityId)
                            mBundle.putInt("canReturnDiffPark",canReturnDiffPark)
                            val mIntent= Intent(activity, ParkBarnchActivity::class.java)
                            mIntent.putExtras(mBundle)
                            startActivity(mIntent)
                        }
                    }else{
                        showTips("您目前有未完成订单")
                    }

                }
                // Returning false leaves the event unconsumed, so the map's default marker
                // handling still runs.
                return false
            }
        })

    }

    override fun onClickListener(v: View) {
        when(v.id){
            R.id.auditBtn->{
                // Only users whose stored isAuditorForDep equals 1 can open the approval list
                // page; everyone else gets a tip.
                if((spUtil!!.getIntValue("isAuditorForDep"))==1){
                    val intent=Intent(activity, Cordova_SecondActivity::class.java)
                    // Cordova_SecondActivity loads this local asset page from the "url" extra.
                    intent.putExtra("url","file:///android_asset/www/views/Examine/list.html")
                    startActivity(intent)
                }else{
                    showTips("非部门审核员不能查看审批")
                }
            }
            R.id.applyBtn->{
                val intent=Intent(activity, Cordova_SecondActivity::class.java)
                intent.putExtra("url","file:///android_asset/www/views/ApplicationForm/list.html")
                startActivity(intent)
            }
            R.id.centerBtn->{
                // 尚未定位时没有坐标
                if (clat.isNotEmpty() && clng.isNotEmpty()) {
                    // Animates the camera to the latest fix at zoom 16, with tilt 0 and bearing 0.
                    val lat2 = clat.toDouble()
                    val lon2 = clng.toDouble()
                    val point2 = LatLng(lat2,lon2)
                    val mCurPoint = CameraUpdateFactory.newCameraPosition(
                            CameraPosition(point2,16f, 0f, 0f))
                    aMap!!.animateCamera(mCurPoint)
                }
            }
            R.id.audit_carBtn->{
                // Both lists are empty until getSceneTypes succeeds, so a tap before then returns
                // without opening anything.
                if(itemIndex>=userTypeArr!!.size||itemIndex>=itemSceneTypes!!.size) return
                officeTypeTag=userTypeArr!![itemIndex]["tag"]!!
                val mBundle=Bundle()
                mBundle.putString("type",officeTypeTag)
                // The index picks the scene model from itemSceneTypes that matches the tag read
                // from userTypeArr.
                mBundle.putInt("req",2)
                mBundle.putSerializable("itemModel",itemSceneTypes!![itemIndex])
                val intent=Intent(activity,AuditActivity::class.java)
                intent.putExtras(mBundle)
                startActivity(intent)
            }
            R.id.unfinishLayout->{
                showProgressDialog("请稍后..")
                // Arms navigation, so the reply below opens OrderControlActivity if an order
                // exists.
                isCanUnfinishType=1
                getUnfinishOrder()
            }
            R.id.apply_carBtn->{
                // applyCompany hides this dialog in both its success and error callbacks.
                showProgressDialog("申请中..")
                applyCompany()
            }
            R.id.auditorSelector->{
                val auditerIntent= Intent(activity,ContactsActivity::class.java)
                startActivityForResult(auditerIntent,REQ_AUDITER_CODE)
            }
            R.id.carTimeSelector->{
                // 弹出日期对话框
                val mFragTransaction = activity!!.supportFragmentManager.beginTransaction()
                // Any earlier dialog with the same tag is removed in the same transaction that
                // shows the new one, so only one "showStartDialog" fragment exists.
                val fragment = activity!!.supportFragmentManager.findFragmentByTag("showStartDialog")
                if (fragment != null)
                    mFragTransaction.remove(fragment)

                startDialog = DateTimePickFragment.newInstance("请选择用车时间",1)
                val mDialog: Dialog? = DateTimePickFragment().dialog
                if (mDialog == null || !mDialog.isShowing)
                    startDialog!!.show(mFragTransaction, "showStartDialog")

                // The listener writes the picker's formatted string both to the selector and to
                // apply_time, which applyCompany sends.
                startDialog!!.addDateSelectListener(object : OnSelectedDateListener {
                    override fun onDateSelectFinish(year: String, month: String, day: String, hourOfDay: String, minute: String, datetimeStr: String, inputType: Int) {
                        view!!.findViewById<TextView>(R.id.carTimeSelector)!!.text=datetimeStr
                        apply_time=datetimeStr
                    }
                })
            }
            R.id.carReasonSelector->{
                val reasonIntent=Intent(activity,ApplyReasonActivity::class.java)
                startActivityForResult(reasonIntent,REQ_REASON_CODE)
            }
            R.id.layout01->{
                val mintent=Intent(activity, ParkChooseActivity::class.java)
                mintent.putExtra("cityId",cityId)
                mintent.putExtra("cityname",currentCityName)
                // The chosen park comes back through onActivityResult with REQ_PARK_CHOOSE_CODE.
                startActivityForResult(mintent,REQ_PARK_CHOOSE_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as backing out, leave every field and label
        // unchanged.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==REQ_AUDITER_CODE){//审核人
                // The "item" extra must hold this model type, or the cast throws.
                val auditItem:AuditorsModel.DataBean= data!!.getSerializableExtra("item") as AuditorsModel.DataBean
                view!!.findViewById<TextView>(R.id.auditorSelector)!!.text=auditItem.auditorName
                auditorID=auditItem.auditorId.toString()
            }else if(requestCode==REQ_REASON_CODE) {//选择原因
                val item:ReasonArrModel.DataBean=data!!.getSerializableExtra("item") as ReasonArrModel.DataBean
                view!!.findViewById<TextView>(R.id.carReasonSelector)!!.text=item.reason
                apply_reason=item.reason
            }else if(requestCode==REQ_PARK_CHOOSE_CODE){

                val parkItem:CarWDBarnchModel.DataBean= data!!.getSerializableExtra("item") as CarWDBarnchModel.DataBean
                // These locals shadow the fields, so the city and park list returned by the picker
                // are forwarded as they are and the fields stay unchanged.
                val cityId= data!!.getStringExtra("cityId")
                val parks:ArrayList<CarWDBarnchModel.DataBean> = data!!.getSerializableExtra("parks") as ArrayList<CarWDBarnchModel.DataBean>

                // Unlike a marker tap, this path opens ParkBarnchActivity without checking
                // isUnfinish or carTag.
                val mBundle= Bundle()
                mBundle.putString("isEnterprise","0")
                mBundle.putString("auditId","")
                mBundle.putSerializable("park",parkItem)
                mBundle.putSerializable("parks",parks)
                mBundle.putString("cityid",cityId)
                mBundle.putInt("canReturnDiffPark",canReturnDiffPark)
                val mIntent= Intent(activity, ParkBarnchActivity::class.java)
                mIntent.putExtras(mBundle)
                startActivity(mIntent)
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            // Each branch makes the chosen button bold with the main colour, greys out the other,
            // and swaps which panel and button are visible.
            R.id.mode_Btn01->{
                carTag=0
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)!!.setTypeface(null, Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)!!.setTextColor(resources.getColor(R.color.main_color));
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)!!.setTypeface(null,Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)!!.setTextColor(resources.getColor(R.color.grey_64))
                //模式切换
                view!!.findViewById<RelativeLayout>(R.id.companylayout)!!.visibility=View.VISIBLE
                view!!.findViewById<Button>(R.id.apply_carBtn)!!.visibility=View.VISIBLE

                // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
                view!!.findViewById<RelativeLayout>(R.id.addrlayout)!!.visibility=View.INVISIBLE
                view!!.findViewById<Button>(R.id.just_carBtn)!!.visibility=View.INVISIBLE
            }
            R.id.mode_Btn02->{
                carTag=1
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)!!.setTypeface(null,Typeface.BOLD)
                view!!.findViewById<RadioButton>(R.id.mode_Btn02)!!.setTextColor(resources.getColor(R.color.main_color));
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)!!.setTypeface(null,Typeface.NORMAL)
                view!!.findViewById<RadioButton>(R.id.mode_Btn01)!!.setTextColor(resources.getColor(R.color.grey_64))
                //模式切换
                view!!.findViewById<RelativeLayout>(R.id.companylayout)!!.visibility=View.INVISIBLE
                view!!.findViewById<Button>(R.id.apply_carBtn)!!.visibility=View.INVISIBLE

                view!!.findViewById<RelativeLayout>(R.id.addrlayout)!!.visibility=View.VISIBLE
                view!!.findViewById<Button>(R.id.just_carBtn)!!.visibility=View.VISIBLE
            }
        }
    }
    /**
     * 获取车场数据
     */
    private fun getCarWDBarnch(){
        // Requests the parks for the current cityId, passing "" as the second argument.
        addDisposable(
                timeShareLoader!!.getCarWDBarnch(cityId,"").subscribe(Consumer<CarWDBarnchModel> { t: CarWDBarnchModel? ->
                    if("10000".equals(t!!.code)){

                        // An empty list shows a tip and skips addParkMarker, so markers from the
                        // previous city stay on the map.
                        if(t.data!!.size>0){
                            // Markers are drawn first because addParkMarker clears the map; the
                            // zones drawn afterwards survive.
                            addParkMarker(t.data)
                            for(item in t!!.data){
                                // Types 2 and 3 treat every point in item.list as a polygon
                                // vertex. Type 1 draws a circle around the first point with a
                                // fixed radius. Other types get only their marker.
                                if(item.parktype==3||item.parktype==2){
                                    val pArr:ArrayList<LatLng> = ArrayList()
                                    for(p in item.list){
                                        val t=LatLng(p.latitude.toDouble(),p.longitude.toDouble())
                                        pArr!!.add(t)
                                    }
                                    //画出区域
                                    MapUtils.drawPolygon(aMap, getResColor(R.color.main_color_alpha)!!,pArr)
                                }else if(item.parktype==1){
                                    // Type 1 needs at least one point in item.list.
                                    val centerlalo= LatLng(item.list[0].latitude.toDouble(),item.list[0].longitude.toDouble())
                                    MapUtils.drawCircle(aMap,centerlalo,68.18175397646706,getResColor(R.color.main_color_alpha)!!)
                                }
                            }
                        }else{
                            showTips("当前区域暂无车场")
                            hideProgressDialog()
                        }

                    }else{
                        showTips(t.message)
                        hideProgressDialog()
                    }
                },
                        Consumer<Throwable> {
                            hideProgressDialog()
                        }
                )
        )
    }

    /**
     * 申请用车
     */
    private fun applyCompany(){
        // Sends apply_time, auditorID and apply_reason exactly as stored; any that were never
        // chosen are sent as empty strings.
        addDisposable(
                timeShareLoader!!.applyCar(apply_time,auditorID,apply_reason).subscribe(Consumer<ApplyAuditModel> { t: ApplyAuditModel? ->
                    if("10000".equals(t!!.code)){
                        // Clears only the three selector labels; apply_time, auditorID and
                        // apply_reason keep their values.
                        view!!.findViewById<TextView>(R.id.carTimeSelector)!!.text=""
                        view!!.findViewById<TextView>(R.id.auditorSelector)!!.text=""
                        view!!.findViewById<TextView>(R.id.carReasonSelector)!!.text=""
                        showTips("申请提交成功，请尽快通知审核人进行审核")
                    }else{
                        showTips(t.message)
                    }
                    hideProgressDialog()
                },
                        Consumer<Throwable> {
                            hideProgressDialog()
                        }
                )
        )
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the map view, then rejoins the polling list if that list is empty.
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onResume()
        if(TimeShareUnfinishRefreshService.pollListenerArr!!.size==0){
            TimeShareUnfinishRefreshService.pollListenerArr!!.add(this)
        }
    }

    override fun onPause() {
        super.onPause()
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onPause()
        // Leaving the list stops polls from calling getUnfinishOrder while the fragment is paused.
        TimeShareUnfinishRefreshService.pollListenerArr!!.remove(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onDestroy()
        // Safe calls are used because the location client exists only if initMap ran.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        TimeShareUnfinishRefreshService.pollListenerArr!!.remove(this)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Lets the map view store its own state in the bundle that onCreateView later hands back
        // to it.
        mView!!.findViewById<TextureMapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    private fun initMap(){
        aMap=mView!!.findViewById<TextureMapView>(R.id.mMapView).map
        val uiSettings=aMap!!.uiSettings
        // The built-in locate button is turned off; centerBtn does the same job using clat and
        // clng.
        uiSettings.isMyLocationButtonEnabled = false
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        // 自定义定位蓝点图标
        myLocationStyle.strokeColor(activity!!.resources.getColor(R.color.paper_light))// 设置圆形的边框颜色
                .radiusFillColor(activity!!.resources.getColor(R.color.paper_light))// 设置圆形的填充颜色
                .myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))// 设置小蓝点的图标
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap!!.setMyLocationStyle(myLocationStyle)

        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        // Shows the styled location dot; with the NO_CENTER type the dot does not move the camera,
        // which is left to the first-fix branch below.
        aMap!!.isMyLocationEnabled = true

        mLocationClient = AMapLocationClient(activity)
        mLocationOption = AMapLocationClientOption()
        mLocationClient!!.setLocationListener(object :AMapLocationListener{
            override fun onLocationChanged(location: AMapLocation?) {
                // A null fix or a non-zero errorCode is ignored, leaving clat and clng unchanged.
                if(location==null||location.errorCode!=0) return
                // Runs once: the flag is cleared first, the camera jumps without animation to zoom
                // 16 on the fix, and a reverse geocode within 2000 of the fix is queued.
                if(isCenterTag){
                    isCenterTag=false
                    clat=location!!.latitude.toString()
                    clng=location.longitude.toString()
                    val point2 = LatLng(location.latitude,location.longitude)
                    val mCurPoint = CameraUpdateFactory.newCameraPosition(
                            CameraPosition(point2,16f, 0f, 0f))
                    aMap!!.moveCamera(mCurPoint)

                    val geoLatLng = LatLonPoint(location.latitude,location.longitude)
                    val query = RegeocodeQuery(geoLatLng, 2000F, GeocodeSearch.AMAP)
                    geocoderSearch!!.getFromLocationAsyn(query)
                }
                // Every valid fix refreshes the stored coordinates, so centerBtn always uses the
                // latest one.
                clat=location!!.latitude.toString()
                clng=location!!.longitude.toString()
            }

        })
        // High-accuracy mode with fixes repeating on the 5000 ms interval below.
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //最多5秒一次
        mLocationOption!!.setInterval(5000)
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()

        // Each finished camera move, by the user or by moveCamera, reverse-geocodes the new centre
        // and records it in moveLat and moveLng. The result arrives asynchronously, after these
        // assignments.
        aMap!!.setOnCameraChangeListener(object :AMap.OnCameraChangeListener{
            override fun onCameraChangeFinish(position: CameraPosition?) {

                val geoLatLng = LatLonPoint(position!!.target.latitude,position!!.target.longitude)
                val query = RegeocodeQuery(geoLatLng, 2000F, GeocodeSearch.AMAP)
                geocoderSearch!!.getFromLocationAsyn(query)

                moveLat=position!!.target.latitude.toString()
                moveLng=position!!.target.longitude.toString()
            }

            override fun onCameraChange(position: CameraPosition?) {

            }

        })

        //逆地理解析
        geocoderSearch = GeocodeSearch(activity)
        geocoderSearch!!.setOnGeocodeSearchListener(object :GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                if(p0!=null){
                    // Parks reload only when the city name changes; for example, panning within
                    // the same city sends no request. getCityID uses the last camera centre, not
                    // necessarily the point that was geocoded.
                    if(currentCityName!=p0.regeocodeAddress.city){
                        getCityID(moveLng,moveLat)
                    }
                    // Updated after the comparison, so the next result is compared with this city.
                    currentCityName=p0.regeocodeAddress.city
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }
        })

    }

    /**
     * Takes longitude before latitude, matching the getCityId call.
     */
    private fun getCityID(lng:String,lat:String){
        addDisposable(
                timeShareLoader!!.getCityId(lng,lat).subscribe(Consumer<CityIDModel> { t: CityIDModel? ->
                    if("10000".equals(t!!.code)){
                        // Both fields are set before getCarWDBarnch runs, because that method
                        // reads the cityId field.
                        cityId=t.data.id.toString()
                        canReturnDiffPark=t.data.canReturnDiffPark
                        //重新请求车场网点
                        getCarWDBarnch()
                    }else{
                        showTips(t.message)
                        hideProgressDialog()
                    }
                },
                        Consumer<Throwable> {
                            hideProgressDialog()
                        }
                )
        )
    }
    /**
     * 订单执行中
     */
    private fun getUnfinishOrder(){
        // Only the first order in data is used; a reply with no orders hides the banner and clears
        // isUnfinish.
        addDisposable(timeShareLoader!!.getUnfinishOrder().subscribe(Consumer<UnfinishOrderModel> { t: UnfinishOrderModel? ->
            if("10000".equals(t!!.code)){
                // Any other code shows the server message and leaves the banner, isUnfinish and
                // isCanUnfinishType unchanged.
                if(t.data!!.size>0){//有未完成订单
                    mView!!.findViewById<RelativeLayout>(R.id.unfinishLayout)!!.visibility=View.VISIBLE
                    unfinish_orderid=t.data[0].orderId.toString()
                    isUnfinish=true
                    if(isCanUnfinishType==1){//跳转过去
                        isCanUnfinishType=0
                        val mIntent=Intent(activity, OrderControlActivity::class.java)
                        mIntent.putExtra("orderid",unfinish_orderid)
                        startActivity(mIntent)
                    }
                }else{
                    mView!!.findViewById<RelativeLayout>(R.id.unfinishLayout)!!.visibility=View.INVISIBLE
                    isUnfinish=false
                }

            }else{
                showTips(t.message)
            }
            // Runs for every reply, so this call also hides the dialog shown in onCreateView or by
            // the banner tap.
            hideProgressDialog()
        },Consumer<Throwable>{
            hideProgressDialog()
        }))
    }

    /**
     * Fragments switched with hide and show do not get onPause or onResume, so polling
     * registration follows visibility here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            TimeShareUnfinishRefreshService.pollListenerArr!!.remove(this)
        }else{
            if(TimeShareUnfinishRefreshService.pollListenerArr!!.size==0){
                TimeShareUnfinishRefreshService.pollListenerArr!!.add(this)
            }
            if(!permissionGranted){
                // Asks again each time the fragment is shown while permission has not been
                // granted.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100)
            }
        }
    }

    /**
     * Each poll re-fetches the order state using isCanUnfinishType as it stands, so only the
     * banner and isUnfinish change unless a banner tap is pending.
     */
    override fun onPollListener(msg: String) {
        getUnfinishOrder()
    }
}
