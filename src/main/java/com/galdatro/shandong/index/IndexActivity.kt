/*
 * Runs the home screen: four tab fragments share one container, the title shows the city found
 * from the device location, and an advert dialog may open for that city. onCreate adds the first
 * fragment, reads the message badge count and starts location updates. The radio group callback
 * restyles the four buttons and passes the chosen fragment to switchContent, which hides the
 * visible one and then adds or shows the new one. The first successful location fix starts a
 * reverse geocode, which sets the title, and a city lookup through mLoader, whose id or fallback
 * id drives the advert request.
 */
package com.galdatro.shandong.index

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.RadioGroup

import chartered.module.CharteredFragment

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseFragmentActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_MyInfoActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.uuch.adlibrary.AdManager
import com.uuch.adlibrary.bean.AdInfo
import com.uuch.adlibrary.transformer.DepthPageTransformer

import sylevex.dalsania.module.Main_TimeShareFragment

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_index.*

import lease.module.LeaseCarFragment

import selrito.module.fragment.Main_SelriToFragment
import selrito.module.http.auditmodule.AuditFuncLoader

import org.apache.cordova.CordovaPlugin
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * @Description:   主页
 */
class IndexActivity : BaseFragmentActivity(),View.OnClickListener,RadioGroup.OnCheckedChangeListener,
    AMapLocationListener,
    GeocodeSearch.OnGeocodeSearchListener{

    /**
     * Created in onCreate before initMap runs, because location callbacks reach gpsCity and
     * initGetAdverise, which both read it.
     */
    private lateinit var mLoader: AuditFuncLoader
    /**
     * Tracks the fragment now visible in mainContain. switchContent compares the target against it
     * and hides it.
     */
    private lateinit var currentFragment : Fragment  //定义当前的Fragment
    /**
     * Used only for the first add in onCreate. switchContent begins its own local transaction on
     * each switch.
     */
    private lateinit var transaction: FragmentTransaction
    /**
     * The four tab fragments are created once in onCreate. They are only hidden and shown, never
     * removed, so each tab keeps the same instance across switches.
     */
    private lateinit var selriToFragment: Main_SelriToFragment
    private lateinit var charteredFragment : CharteredFragment
    private lateinit var timeshareFragment : Main_TimeShareFragment
    private lateinit var leaseCarFragment : LeaseCarFragment

    private lateinit var mLocationClient: AMapLocationClient  // 定位服务
    private lateinit var mLocationOption: AMapLocationClientOption //定位服务
    private lateinit var geocoderSearch: GeocodeSearch
    /**
     * Cleared only by a fix that is non-null and has errorCode 0. A failed fix leaves it true, so
     * the next update, about 5000 ms later, tries again.
     */
    private var isCenterTag : Boolean = true  //仅首次定位时解析城市
    /**
     * Filled from the reverse geocode result and copied into titleView, replacing the fixed title
     * set in onCreate.
     */
    private var currentCityName : String = ""
    /**
     * Holds either the id from the server or the fallback "43" from gpsCity, and is passed
     * straight to initGetAdverise.
     */
    private var cityId : String = ""

    companion object {
        /**
         * Set in onCreate. onDestroy clears it only when it still points to the activity being
         * destroyed, so destroying an older activity cannot clear a newer one.
         */
        var instance: IndexActivity? = null
        /**
         * onActivityResult forwards results with request code 100 to this plugin when it is
         * non-null.
         */
        var mCordovaPlugin: CordovaPlugin? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are made anew below, so the fragment manager restores none of the old ones.
        super.onCreate(null)
        setContentView(R.layout.activity_index)
        // When the launch extra matches, the second activity opens at once on top, and this
        // activity still finishes its own setup below it.
        if (intent.hasExtra( "tag") && (intent.getStringExtra("tag") == "renzheng")) {
            //进入认证

            var intent = Intent(this, Cordova_SecondActivity::class.java)
            intent.putExtra("url", "file:///android_asset/www/views/MyApprove/index.html")
            startActivity(intent)
        }

        instance = this
        titleView.text = "鲁e行"
        mLoader = AuditFuncLoader(this@IndexActivity)

        leftBtn.setImageResource(R.mipmap.icon_p)
        leftBtn.setOnClickListener(this)
        rightBtn.setImageResource(R.mipmap.icon_servertel_ii)
        rightBtn.setOnClickListener(this)
        modeTypeRgp.setOnCheckedChangeListener(this)

        transaction = supportFragmentManager.beginTransaction()
        selriToFragment =  Main_SelriToFragment()
        timeshareFragment = Main_TimeShareFragment()
        charteredFragment = CharteredFragment()
        leaseCarFragment = LeaseCarFragment()
        // This must match the fragment added on the next line, because switchContent hides
        // currentFragment when the first tab change happens.
        currentFragment = selriToFragment
        transaction.add(R.id.mainContain,selriToFragment).commit()
        // Runs after mLoader is assigned, because the first location fix calls gpsCity, which uses
        // mLoader.
        initMap()

        // A stored count of zero or less hides the badge. INVISIBLE keeps its layout space, so the
        // header does not shift.
        val msgNum = ISPUtil(this, "account").getIntValue("messagesize")
        if (msgNum > 0) {
            msgTag.visibility = View.VISIBLE
        } else {
            msgTag.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing if the target is already current. Example: going from the first tab to the
     * second for the first time hides the first and adds the second. Going back later finds the
     * first already added, so it hides the second and shows the first.
     */
    private fun switchContent(to : Fragment){

        if(currentFragment!=to){

            var  transaction = supportFragmentManager.beginTransaction()

            if(!to.isAdded){
                transaction.hide(currentFragment).add(R.id.mainContain,to).commit()
            }else{
                transaction.hide(currentFragment).show(to).commit()
            }
            // Updated only after the commit is queued, so the next switch hides the fragment that
            // is really on screen.
            currentFragment = to
        }
    }

    /**
     * @MethodName : onClick
     * @Description : HTML5页面加载
     */
    override fun onClick(v: View?) {
        // Ids other than the two header buttons fall through with no action.
        when(v!!.id){

            R.id.rightBtn->{  //我的服务
                var intent = Intent(this, Cordova_SecondActivity::class.java)
                intent.putExtra("url", "file:///android_asset/www/views/MyServer/index.html")
                startActivity(intent)
            }

            R.id.leftBtn->{   //个人中心
                var intent = Intent(this, Cordova_MyInfoActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * @MethodName : onCheckedChanged
     * @Description : 导航转换
     * @Return 无
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Each branch bolds the checked button in main_color, resets the other three to normal
        // grey_64, and then switches the fragment. An unknown id changes nothing.
        when(checkedId){

            R.id.mode_Btn01->{
                mode_Btn01.setTypeface(null,Typeface.BOLD)
                mode_Btn01.setTextColor(getResColor(R.color.main_color))
                mode_Btn02.setTypeface(null,Typeface.NORMAL)
                mode_Btn02.setTextColor(getResColor(R.color.grey_64))
                mode_Btn03.setTypeface(null,Typeface.NORMAL)
                mode_Btn03.setTextColor(getResColor(R.color.grey_64))
                mode_Btn04.setTypeface(null,Typeface.NORMAL)
                mode_Btn04.setTextColor(getResColor(R.color.grey_64))

                switchContent(selriToFragment)
            }

            R.id.mode_Btn02->{
                mode_Btn02.setTypeface(null,Typeface.BOLD)
                mode_Btn02.setTextColor(getResColor(R.color.main_color))
                mode_Btn01.setTypeface(null,Typeface.NORMAL)
                mode_Btn01.setTextColor(getResColor(R.color.grey_64))
                mode_Btn03.setTypeface(null,Typeface.NORMAL)
                mode_Btn03.setTextColor(getResColor(R.color.grey_64))
                mode_Btn04.setTypeface(null,Typeface.NORMAL)
                mode_Btn04.setTextColor(getResColor(R.color.grey_64))
                switchContent(timeshareFragment)

            }

            R.id.mode_Btn03->{
                mode_Btn03.setTypeface(null,Typeface.BOLD)
                mode_Btn03.setTextColor(getResColor(R.color.main_color))
                mode_Btn01.setTypeface(null,Typeface.NORMAL)
                mode_Btn01.setTextColor(getResColor(R.color.grey_64))
                mode_Btn02.setTypeface(null,Typeface.NORMAL)
                mode_Btn02.setTextColor(getResColor(R.color.grey_64))
                mode_Btn04.setTypeface(null,Typeface.NORMAL)
                mode_Btn04.setTextColor(getResColor(R.color.grey_64))
                switchContent(charteredFragment)
            }

            R.id.mode_Btn04->{
                mode_Btn04.setTypeface(null,Typeface.BOLD)
                mode_Btn04.setTextColor(getResColor(R.color.main_color))
                mode_Btn01.setTypeface(null,Typeface.NORMAL)
                mode_Btn01.setTextColor(getResColor(R.color.grey_64))
                mode_Btn03.setTypeface(null,Typeface.NORMAL)
                mode_Btn03.setTextColor(getResColor(R.color.grey_64))
                mode_Btn02.setTypeface(null,Typeface.NORMAL)
                mode_Btn02.setTextColor(getResColor(R.color.grey_64))
                switchContent(leaseCarFragment)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and any request code other than 100, go no further than the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> if (mCordovaPlugin != null) mCordovaPlugin!!.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    override fun onDestroy() {
        // Stops updates before releasing the client, so no location callback arrives for an
        // activity that is being destroyed.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    private fun initMap() {
        // 初始化定位
        mLocationClient = AMapLocationClient(this)
        // 初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // 设置定位监听
        mLocationClient.setLocationListener(this)
        // 设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000)

        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        // From here onLocationChanged gets a fix about every 5000 ms. After the first successful
        // fix, the callback ignores every later one.
        mLocationClient.startLocation()

        //初始化GeocodeSearch对象
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
    }

    override fun onLocationChanged(location: AMapLocation?) {

        // Three conditions must all hold: the flag is still set, the location is non-null, and
        // errorCode is 0, which is the location library's success code.
        if (isCenterTag && location != null && location.errorCode == 0) {
            // Cleared before both lookups start, so a later update cannot start a second geocode
            // or city lookup while these are running.
            isCenterTag = false
            //通过经纬度逆地理编码
            val latLonPoint = LatLonPoint(location.getLatitude(), location.getLongitude())
            // Searches within 2000 metres of the fix, using the library's own coordinate system.
            // The answer arrives later in onRegeocodeSearched.
            val query = RegeocodeQuery(latLonPoint, 2000F, GeocodeSearch.AMAP)
            geocoderSearch.getFromLocationAsyn(query)

            //同步城市代码
            gpsCity(location.latitude.toString(), location.longitude.toString())
        }
    }

    /**
     * Left empty because this activity issues only reverse geocode queries.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

        // rCode is not read. Any non-null result sets the title to its city, and a null result
        // leaves the title unchanged.
        if (result != null) {
            var addressName: RegeocodeAddress = result.regeocodeAddress
            currentCityName = addressName.city
            titleView.text = currentCityName
        }
    }

    /**
    同步城市代码
     */
    private fun gpsCity(lat : String, lng : String) {

        // Every outcome leads to exactly one advert request: code "10000" uses the server id, any
        // other code uses "43", and an error also uses "43".
        val gpsCityDisposable = mLoader
            .gpsCity(lat,lng)
            .subscribe(Consumer {
                if ("10000" == it.code) {
                    cityId = it.data.id.toString()
                } else {
                    cityId = "43"
                }
                initGetAdverise(cityId)
            }, Consumer {
                cityId = "43"
                initGetAdverise(cityId)
            })
        addDisposable(gpsCityDisposable)
    }

    private fun initGetAdverise(cityCode : String) {

        val adDisposable = mLoader
            .getWelAD(cityCode, "2")!!
            .subscribe(Consumer {
                // Each list item becomes one AdInfo, whose image URL is the server base from
                // IConfig.serverUrl followed by the item's androidImgUrl. For example, three items
                // give three pages.
                val adArr = it.data.list
                var advList = ArrayList<AdInfo>()
                for (item in adArr) {
                    val adinfo = AdInfo()
                    adinfo.activityImg = IConfig.serverUrl("http://203.0.113.10:18085/") + item.androidImgUrl
                    advList.add(adinfo)
                }
                //设置广告数据和自定义属性
                if (advList.size > 0) {
                    val manager = AdManager(this@IndexActivity, advList)
                    manager.setOverScreen(true).setPageTransformer(DepthPageTransformer())
                    manager.showAdDialog(-12)
                }


            }, Consumer {  })
        addDisposable(adDisposable)
    }

}
