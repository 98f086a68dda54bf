/*
 * Runs the home screen, where a horizontal menu and a pop-up grid menu both switch one content
 * area between service fragments. onCreate builds the shared menu list, creates all five fragments
 * but adds only selriToFragment, starts location and then builds the pop-up, so every lateinit
 * field the click handlers read is set before any click arrives. The first good location fix
 * starts two requests: a reverse geocode, whose callback writes the city name into titleView, and
 * gpsCity, which settles cityId and then calls initGetAdverise. Each network subscription is
 * handed to addDisposable. The companion object shares this activity and a Cordova plugin with
 * other code.
 */
package com.evtevia.evs.dalrinex.index

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import chartered.module.CharteredFragment

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.adapter.MainMenuAdapter
import com.evtevia.evs.dalrinex.adapter.MainTopMenuAdapter
import com.evtevia.evs.dalrinex.base.BaseFragmentActivity
import com.evtevia.evs.dalrinex.model.GetVersionBean
import com.evtevia.evs.dalrinex.userCenter.Cordova_MyInfoActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import com.uuch.adlibrary.AdManager
import com.uuch.adlibrary.bean.AdInfo
import com.uuch.adlibrary.transformer.DepthPageTransformer

import obvira.module.ObviraFragment

import sylevex.dalsania.module.model.CityIDModel

import kotlinx.android.synthetic.main.activity_main.*

import lease.module.LeaseCarFragment

import selrito.module.act.CityChooseActivity
import selrito.module.fragment.Main_SelriToFragment
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.model.CityChooseModel

import org.apache.cordova.CordovaPlugin

import dalsania.module.GD_TimeShareFragment
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * 主页
 */
class MainActivity : BaseFragmentActivity(), View.OnClickListener,AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener{
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }


    /**
     * A non-null result sets both currentCityName and the title, whatever rCode is.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (result != null) {
            val address = result.regeocodeAddress
            currentCityName = address.city
            titleView.text = currentCityName
        }
    }



    override fun onLocationChanged(location: AMapLocation?) {
        // Only the first successful fix is used. The client reports every 5000 ms until then,
        // and location updates are stopped once it arrives.
        if(isCenterTag && location != null && location.errorCode == 0){
            isCenterTag = false
            mLocationClient.stopLocation()
            val  latitude =  location.latitude
            val  longitude =  location.longitude
            val geoLatLng =  LatLonPoint(latitude,  longitude)
            // Searches within 2000 metres of the fix in AMAP coordinates. The answer arrives
            // asynchronously in onRegeocodeSearched, while gpsCity below runs at the same time.
            val query = RegeocodeQuery(geoLatLng, 2000f, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(query)
            //获取当前城市
            gpsCity(location.latitude.toString(),location.longitude.toString())
        }

    }

    override fun onClick(v: View?) {

        // Any id not listed here is ignored. menuCancel is the cancel text inside the pop-up, and
        // initPopWindow routes it to this listener.
        when(v!!.id){
              R.id.menuBtn -> showPop(v)
              R.id.menuCancel -> popupWindow.dismiss()
              R.id.headImg ->{//个人信息
                    val intent = Intent(this, Cordova_MyInfoActivity::class.java)
                    startActivity(intent)
              }
            R.id.rightBtn -> {//客服
                val intent = Intent(this, Cordova_SecondActivity::class.java)
                intent.putExtra("url", "file:///android_asset/www/views/MyServer/index.html")
                startActivity(intent)
            }
            R.id.leftBtn ->{
                val intent = Intent(this, CityChooseActivity::class.java)
                // The chosen city comes back through onActivityResult under REQ_CHOOSECITY_CODE.
                startActivityForResult(intent,REQ_CHOOSECITY_CODE)
            }
        }
    }
    /**
     * Results are handled only on RESULT_OK. Code 1 (REQ_CHOOSECITY_CODE) sets the title from the
     * CityChooseModel stored under "item". Code 100 is passed to the shared mCordovaPlugin when
     * one is set. Other codes are ignored. A chosen city changes only the title: cityId and
     * currentCityName keep their located values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == REQ_CHOOSECITY_CODE) {
                val cityItem = data!!.getSerializableExtra("item") as CityChooseModel
                titleView.text = cityItem.city_fsName

            } else if (requestCode == 100) {
                if (mCordovaPlugin != null) {
                    mCordovaPlugin!!.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    private lateinit var inflater :LayoutInflater
    private lateinit var popupWindow:PopupWindow
    private lateinit var transaction: FragmentTransaction
    private lateinit var selriToFragment: Main_SelriToFragment
    private lateinit var timeShareFragment: GD_TimeShareFragment
    private lateinit var obviraFragment: ObviraFragment
    private lateinit var charteredFragment: CharteredFragment
    private lateinit var leaseCarFragment: LeaseCarFragment
    private lateinit var currentFragment: Fragment
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    private lateinit var mLoader: AuditFuncLoader
    /**
     * Turned false on the first good fix, so the body of onLocationChanged runs at most once.
     */
    private var isCenterTag = true//是否是初次定位
    private lateinit var geocoderSearch: GeocodeSearch
    private var currentCityName=""
    /**
     * gpsCity fills this before advertisements are requested, either from the server reply or with
     * the fallback "43".
     */
    private var cityId = ""

    /**
     * instance holds the most recently created MainActivity, from onCreate until its onDestroy.
     */
    companion object {
        //首页全局Activity
        var instance: MainActivity? = null
        //全局cordova
        var mCordovaPlugin: CordovaPlugin? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are made anew below, so the fragment manager restores none of the old ones.
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        // With the extra "tag" equal to "renzheng", the approval page opens at once, and the rest
        // of onCreate still builds this screen beneath it. Inside the block, the local intent
        // hides the launch intent.
        if (intent.hasExtra("tag")&&(intent.getStringExtra("tag") == "renzheng")){
            val intent = Intent(this, Cordova_SecondActivity::class.java)
            intent.putExtra("url", "file:///android_asset/www/views/MyApprove/index.html")
            startActivity(intent)
        }
        instance = this
        titleView.text = "e约车"
        titleView.setTextColor(getResColor(R.color.grey_43))
        mLoader = AuditFuncLoader(this)

        leftBtn.setImageResource(R.mipmap.icon_p)
        leftBtn.setOnClickListener(this)
        rightBtn.setImageResource(R.mipmap.icon_servertel)
        rightBtn.setOnClickListener(this)



        // Each entry holds a "name" and a "tag". Both the horizontal menu and the pop-up grid are
        // built on this same list, so a position from either adapter indexes the same entry and
        // the click handlers choose a fragment by its tag.
        menuArr = ArrayList()
        var item = HashMap<String, String>()
        item["name"] = "网约车"
        item["tag"] = "selrito"
        menuArr.add(item)
        item = HashMap()
        item["name"] = "分时租赁"
        item["tag"] = "calease"
        menuArr.add(item)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        menuRecycler.layoutManager = layoutManager
        menuRecycler.itemAnimator = DefaultItemAnimator()
        menuadapter = MainMenuAdapter(this, menuArr)
        menuRecycler.adapter = menuadapter
        // The fragment fields this listener reads are assigned further down in onCreate. Clicks
        // can only arrive after onCreate returns, so they are set by then.
        menuadapter.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int) {
            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

            override fun onItemClickListener(position: Int) {
                // With the two entries built in onCreate, only "selrito" and "calease" can match
                // here.
                when (menuArr[position]["tag"]) {
                    "selrito" -> {
                        switchContent(selriToFragment)
                    }
                    "obvira" -> {
                        switchContent(obviraFragment)
                    }
                    "chartered_car" -> {
                        switchContent(charteredFragment)
                    }
                    "calease" -> {
                        switchContent(timeShareFragment)
                    }
                    "lease_car" -> {
                        switchContent(leaseCarFragment)
                    }
                }
            }
        })

        // Only selriToFragment goes in now. The other four are created up front, and switchContent
        // adds each one the first time it is chosen.
        transaction = supportFragmentManager.beginTransaction()
        selriToFragment = Main_SelriToFragment()
        timeShareFragment = GD_TimeShareFragment()
        obviraFragment = ObviraFragment()
        charteredFragment = CharteredFragment()
        leaseCarFragment = LeaseCarFragment()

        // This must be the fragment just added, because the first switchContent call hides it.
        currentFragment = selriToFragment
        transaction.add(R.id.mainContain, selriToFragment)
        transaction.commit()
        initMap()
        val ispUtils =  ISPUtil(this@MainActivity, "account")
        // A stored "messagesize" above zero shows the msgTag badge. Zero or less hides it with
        // INVISIBLE, so it still keeps its layout space.
        val msgNum = ispUtils.getIntValue("messagesize")
        if (msgNum>0){
            msgTag.visibility = View.VISIBLE
        } else {
            msgTag.visibility = View.INVISIBLE
        }

        menuBtn.setOnClickListener(this)
        // inflater must be set before initPopWindow, which inflates the pop-up layout with it.
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        initPopWindow()

    }


    /**
     * Hides the shown fragment and adds or shows to in one transaction. Choosing the fragment
     * already shown does nothing.
     */
    private fun switchContent(to: Fragment) {
        if (currentFragment !== to) {
            val transaction = supportFragmentManager.beginTransaction()
            // Each fragment is added on its first selection and afterwards only hidden or shown,
            // so its state is kept between switches. selriToFragment is added in onCreate and so
            // always takes the show path.
            if (!to.isAdded) {
                transaction.hide(currentFragment).add(R.id.mainContain, to).commit()
            } else {
                transaction.hide(currentFragment).show(to).commit()
            }
            // currentFragment must always name the visible fragment, because the next switch hides it.
            currentFragment = to
        }
    }

    override fun onDestroy() {
        // The shared reference is cleared only if it still points here, so a newer MainActivity
        // that was created before this one is destroyed keeps its entry.
        if (instance === this) {
            instance = null
        }
        // Releases the location client made in initMap.
        mLocationClient.onDestroy()
        super.onDestroy()
    }

    //初始化地图定位
    private fun initMap() {
        // High-accuracy mode with a 5000 ms interval. startLocation begins the repeated
        // onLocationChanged callbacks, which stop after the first good fix.
        mLocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener(this)
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption.setInterval(5000)
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
    }

    /**
     * Value 1, which keeps it apart from request code 100, the one forwarded to the Cordova
     * plugin.
     */
    private val REQ_CHOOSECITY_CODE = 0x1


    /**
     * 初始化弹出的变量
     */
    private lateinit var menuArr:ArrayList<HashMap<String,String>>
    private  lateinit var menuadapter : MainMenuAdapter
    private fun initPopWindow(){
        // The view is inflated with a null parent, so the pop-up's size comes from the
        // MATCH_PARENT width and WRAP_CONTENT height given to PopupWindow.
        val popView =  inflater.inflate(R.layout.item_main_topmenu,null)
        popupWindow = PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val color = getResColor(R.color.grey_alpha45)
        popupWindow.setBackgroundDrawable(ColorDrawable(color))
        val topMenuRecycler = popView.findViewById(R.id.topMenuRecycler) as RecyclerView
        // A three-column grid over the same menuArr as the horizontal menu.
        val layoutManager = GridLayoutManager(this,3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        topMenuRecycler.layoutManager = layoutManager
        topMenuRecycler.itemAnimator = DefaultItemAnimator()
        val adapter = MainTopMenuAdapter(this,menuArr)
        topMenuRecycler.adapter = adapter

        adapter.addItemClickListener(object :OnRecyclerViewListener{
            override fun onItemViewClickListener(position: Int) {
            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

            // A tag with no match shows a tip instead of switching. In every case the horizontal
            // menu is then marked at the same position through itemChoose, and the pop-up closes.
            override fun onItemClickListener(position: Int) {
                when(menuArr[position]["tag"]){
                    "selrito"->{
                        switchContent(selriToFragment)
                    }
                    "obvira"->{
                        switchContent(obviraFragment)
                    }
                    "chartered_car"->{
                        switchContent(charteredFragment)
                    }
                    "calease"->{
                        switchContent(timeShareFragment)
                    }
                    "lease_car"->{
                        switchContent(leaseCarFragment)
                    }
                    else->showTips("没有此选项，请确认后再试")
                }
                menuadapter.itemChoose(position)
                popupWindow.dismiss()
            }

        })

        val menuCancel = popView.findViewById(R.id.menuCancel) as TextView
        menuCancel.setOnClickListener(this)


    }

    fun showPop(parent:View){
        // yoff -100 moves the window 100 pixels up from its default place under the anchor. Focus
        // and outside touch are set after it is shown, so update() applies them to the window
        // already on screen.
        popupWindow.showAsDropDown(parent,0,-100)
        //使其聚焦
        popupWindow.isFocusable=true
        //设置允许在外点击消失
        popupWindow.isOutsideTouchable=true
        //刷新状态
        popupWindow.update()
    }

    /**
     * 根据经纬度获取城市ID
     */
    private fun gpsCity(lat: String,lng: String) {
        // Coordinates are sent as strings. A reply code of "10000" takes cityId from data.id. Any
        // other code, or an error, falls back to "43". Either way initGetAdverise runs once with
        // the ID that was chosen.
        val gpsCityDisposable = mLoader.gpsCity(lat,lng).
                subscribe({ t: CityIDModel ->
            run {
                if ("10000" == t.code) {
                    cityId = t.data.id.toString()
                }else{
                    cityId = "43"
                }
                initGetAdverise(cityId)
                 }
            
        }, { t -> 
            cityId = "43"
            initGetAdverise(cityId)})
        addDisposable(gpsCityDisposable)

    }
    /**
     * 获取广告信息
     */
    private fun initGetAdverise( city_id :String){
        // Passes the city ID and the fixed value "2" to getWelAD.
        val welAD =  mLoader.getWelAD(city_id,"2")
        val adDisposable = welAD!!.subscribe({ t ->   run {
            val adArr = t?.data?.list
            val advList = ArrayList<AdInfo>()
            // Each image address is the IConfig.serverUrl base followed by the entry's
            // androidImgUrl.
            adArr!!.iterator().forEach {
                val  adInfo =  AdInfo()
                adInfo.activityImg = IConfig.serverUrl("http://203.0.113.10:18085/")+it.androidImgUrl
                advList.add(adInfo)
            }
            // The ad dialog appears only when at least one image was collected, as a full-screen
            // pager with depth page transitions. An empty list shows nothing.
            if (advList.size > 0) {
                val adManager = AdManager(this,advList)
                adManager.setOverScreen(true)
                        .setPageTransformer(DepthPageTransformer())
                        .showAdDialog(-12)
            }
        }
        }, { _ ->
            //没广告  
        })
        addDisposable(adDisposable)
    }

    fun getVersion(){
        // The installed versionCode is compared with the server's value parsed by toInt.
        // showUpdateDialog runs only when the reply code is "10000" and the server's value is
        // strictly greater. Errors go to the empty handler and are ignored.
        val versionDisposable = mLoader.getVersion().subscribe({ t ->  run {
            if ("10000" == t.code) {
                val code = packageManager.getPackageInfo(packageName, 0).versionCode
                val versionCode = t.data.versionCode
                if (versionCode.toInt() > code){
                    showUpdateDialog(t)
                }
            }
          }  }, { })
        addDisposable(versionDisposable)
    }


    fun showUpdateDialog(vb : GetVersionBean){
    }
}
