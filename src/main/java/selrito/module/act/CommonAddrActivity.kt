/*
 * Lets the user search for places within a city, pick one, and save it as a common address that is
 * handed back to the caller as the activity result. Typing in searchView starts an asynchronous
 * POI search limited to currentCity, and its results fill addrArr and the list. Tapping a row asks
 * the server for the city id at that row's coordinates. The address is then saved under a fixed
 * category for inputType 1 or 2, or under a name the user types otherwise. currentCity comes from
 * the launching intent, is refreshed by location fixes through reverse geocoding, and stops
 * changing once a city is picked in the chooser.
 */
package selrito.module.act

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import com.evtevia.evs.dalrinex.utils.view.SearcheViewEditText

import kotlinx.android.synthetic.main.activity_common_addr.*

import selrito.module.adapter.AddrChooseAdapter
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.model.CityChooseModel

/**
 * 添加常用地址
 */
class CommonAddrActivity : BaseActivity(), AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Request code passed to startActivityForResult for the city chooser; onActivityResult only
     * acts on a result carrying this code together with RESULT_OK.
     */
    private val REQ_CHOOSECITY_CODE = 1

    /**
     * Loader used for the city-id lookup in getCityId; it is created in onCreate before any row
     * tap can reach getCityId.
     */
    private var mLoader: SelriToFuncLoader? = null
    /**
     * Loader used by saveAddr to store the chosen address on the server.
     */
    private var auditLoader: AuditFuncLoader? = null
    /**    检索出来的地址列表   */
    private var addrArr: ArrayList<HashMap<String, String>>? = null
    /**
     * The adapter is given addrArr itself, so every change to addrArr must be followed by
     * notifyDataSetChanged for the list to show it.
     */
    private var addrAdapter: AddrChooseAdapter? = null
    /**
     * City name that limits the POI search; set from the intent, then replaced by reverse
     * geocoding or by the chooser.
     */
    private var currentCity = ""
    /** Set once a city is picked in the chooser; later fixes then leave currentCity as picked. */
    private var cityPicked = false
    /**    接收过来的输入类型   */
    private var inputType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_addr)

        // The caller's city scopes the search until a location fix or a chooser pick replaces it.
        currentCity = intent.getStringExtra("city")
        // Chooses how a picked address is saved: 1 and 2 map to fixed categories, and any other
        // value, including the default -1, opens the naming dialog.
        inputType = intent.getIntExtra("inputType", -1)
        mLoader = SelriToFuncLoader(this)
        auditLoader = AuditFuncLoader(this)

        cancelView.setText("取消")

        // Clearing the search box empties the results and shows the no-data layout; any new
        // content starts a fresh POI search.
        searchView.setOnContentLisnter(object : SearcheViewEditText.OnContentListener {
            override fun clearContent() {
                addrArr!!.clear()
                addrAdapter!!.notifyDataSetChanged()
                visibilityView(3)
            }

            override fun showContent(content: String?) {
                searchAdvise(content!!)
            }

        })


        // addrArr has to exist before the adapter is built because the adapter keeps a reference
        // to this same list.
        addrArr = ArrayList()
        addrAdapter = AddrChooseAdapter(this, addrArr!!)
        val layoutManager = LinearLayoutManager(this)
        searchRecycler.layoutManager = layoutManager
        searchRecycler.itemAnimator = DefaultItemAnimator()
        searchRecycler.addItemDecoration(DividerDecoration(this))
        searchRecycler.adapter = addrAdapter
        addrAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

            // A row tap opens the progress dialog, which stays up through the city-id request and
            // the save; tag 1 makes getCityId read its coordinates from this row.
            override fun onItemClickListener(position: Int) {
                if (addrArr != null && addrArr!!.size > 0) {
                    showProgressDialog("请稍后...")
                    getCityId(position, 1)
                }
            }

            override fun onItemViewClickListener(position: Int) {

            }

        })

        addrBtn.setOnClickListener(this)
        cancelView.setOnClickListener(this)
        initLocationMap()

    }

    /**
     * The city button opens the chooser and waits for its result; the cancel view finishes without
     * setting a result, so the caller receives RESULT_CANCELED.
     */
    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.addrBtn -> {
                val intent = Intent(this, CityChooseActivity::class.java)
                this.startActivityForResult(intent, REQ_CHOOSECITY_CODE)
            }
            R.id.cancelView -> {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the chooser replaces currentCity and sets cityPicked so later
        // location fixes cannot override it. The search text and old results are cleared because
        // they belong to the previous city.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CHOOSECITY_CODE) {
            val cityMod = data!!.getSerializableExtra("item") as CityChooseModel
            searchView.setText("")
            currentCity = cityMod.city_fsName
            cityPicked = true
            addrBtn.setText(currentCity)
            addrArr!!.clear()
            addrAdapter!!.notifyDataSetChanged()
        }

    }

    /**
     * 控制展示的view
     */
    private fun visibilityView(flag: Int) {
        // Flag 1 shows the result list and flag 3 shows the no-data layout; any other value
        // changes nothing.
        when (flag) {
            1 -> {
                searchRecycler.visibility = View.VISIBLE
                nodataLayout.visibility = View.GONE
            }
            3 -> {
                searchRecycler.visibility = View.GONE
                nodataLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 检索提示
     */
    private fun searchAdvise(searchStr: String) {
        // Keyword search with an empty type filter, limited to currentCity, so a street name typed
        // after picking a city in the chooser is searched only in that city. Only the first page
        // is requested, with up to 30 results.
        val query = PoiSearch.Query(searchStr, "", currentCity)
        query.pageSize = 30
        query.pageNum = 0
        // Stored before the request is sent so the callback can tell whether its result belongs to
        // the newest query; every content change creates a new Query.
        latestQuery = query
        val poiSearch = PoiSearch(this, query)
        poiSearch.searchPOIAsyn()
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

            }

            /**
             * POI信息查询回调方法
             */
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // A non-success code shows a tip and leaves the previous list on screen.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.query != null) {// 搜索poi的结果
                        // Drops responses whose query is not the most recent one.
                        if (result.query == latestQuery) {// 是否是同一条
                            result.query.setDistanceSort(true)
                            // An empty POI list leaves the previous rows and the current
                            // visibility unchanged.
                            if (result.pois.size > 0) {
                                addrArr!!.clear()
                                result.pois.forEach {
                                    // Each POI becomes a string map, with the coordinates stored
                                    // as text; getCityId, the dialog and saveAddr all read these
                                    // same keys.
                                    val tempIt = HashMap<String, String>()
                                    tempIt.put("title", it.title)
                                    tempIt.put("snippet", it.snippet)
                                    tempIt.put("lat", it.latLonPoint.latitude.toString())
                                    tempIt.put("lng", it.latLonPoint.longitude.toString())
                                    tempIt.put("tag", "1")
                                    addrArr!!.add(tempIt)
                                }
                                if (addrArr!!.size > 0) {
                                    visibilityView(1)
                                }
                                addrAdapter!!.notifyDataSetChanged()
                            }

                        }
                    }
                } else {
                    showTips("检索不到相关的位置信息")
                }
            }
        })

    }

    /**
     * 获取选中的城市id
     */
    private fun getCityId(arrIndex: Int, tag: Int) {
        // Both values stay empty unless tag is 1; the row-tap listener passes 1 together with the
        // tapped index.
        var tempLng = ""
        var tempLat = ""
        if (tag == 1) {
            tempLng = addrArr!!.get(arrIndex).get("lng")!!
            tempLat = addrArr!!.get(arrIndex).get("lat")!!
        }

        // The city-id request takes longitude first and latitude second; the subscription is
        // passed to addDisposable.
        val cityIdDisposable = mLoader!!.getCityId(tempLng, tempLat)
                .subscribe({
                    if (it.isSuccess) {
                        if (tag == 1) {
                            // reqMap combines the row's text and coordinates with the server's
                            // city id and name; saveAddr and the result Bundle read these keys, so
                            // the key names must match there.
                            val reqMap = HashMap<String, String>()
                            reqMap.put("snippet", addrArr!!.get(arrIndex).get("snippet")!!)
                            reqMap.put("title", addrArr!!.get(arrIndex).get("title")!!)
                            reqMap.put("cityid", it.data.id.toString())
                            reqMap.put("cityName", it.data.name)
                            reqMap.put("lat", addrArr!!.get(arrIndex).get("lat")!!)
                            reqMap.put("lng", addrArr!!.get(arrIndex).get("lng")!!)

                            // With inputType 1 or 2 the address is saved at once under a fixed
                            // name with category "1" or "2"; any other inputType asks the user for
                            // a name and saves under category "3".
                            if (inputType == 1 || inputType == 2) {
                                if (inputType == 1) {
                                    saveAddr(reqMap, "家", "1")
                                } else if (inputType == 2) {
                                    saveAddr(reqMap, "公司", "2")
                                }
                            } else {
                                showSelfTag(reqMap)
                            }

                        }
                    } else {
                        // A failed lookup shows the server message and closes the progress dialog;
                        // an error in the stream only closes the dialog.
                        showTips(it.message)
                        hideProgressDialog()
                    }
                }, {
                    hideProgressDialog()
                })
        addDisposable(cityIdDisposable)
    }

    /**
     * 给定义名字
     */
    private fun showSelfTag(reqMap: HashMap<String, String>) {
        // The dialog only collects a name; the progress dialog stays open behind it until a
        // button, a cancel, or the save closes it.
        val builder = AlertDialog.Builder(this@CommonAddrActivity, android.R.style.Theme_Material_Dialog)
        val linearLayout = View.inflate(this@CommonAddrActivity, R.layout.item_edit_dialog, null)
        builder.setTitle("给自定地址起个名字吧")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(linearLayout)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                        val nStr = linearLayout.findViewById<EditText>(R.id.et_list_library_note).text.toString()
                        // An empty name shows a tip and saves nothing; the user has to tap the row
                        // again to retry.
                        if (nStr.length > 0) {
                            saveAddr(reqMap, nStr, "3")
                        } else {
                            showTips("请给地址设置标签后再试")
                            hideProgressDialog()
                        }
                    }
                })
                // Back or an outside tap cancels the dialog without either button.
                .setOnCancelListener { hideProgressDialog() }
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Cancelling closes the progress dialog as well, so the screen does not
                        // stay blocked.
                        dialog!!.dismiss()
                        hideProgressDialog()
                    }
                }).show()
    }

    /**
     * 添加地址
     */
    private fun saveAddr(reqMap: HashMap<String, String>, catagoryName: String, catagory: String) {
        // Sends the category name, title, snippet, longitude, latitude, city id and category code
        // to the server, in that argument order; the reply arrives as a JSON string.
        val setCustomerSiteDisposable = auditLoader!!.setCustomerSite(catagoryName, reqMap.get("title")!!, reqMap.get("snippet")!!, reqMap.get("lng")!!, reqMap.get("lat")!!, reqMap.get("cityid")!!, catagory)
                .subscribe({
                    // An empty reply or the literal text "null" skips parsing and only closes the
                    // progress dialog.
                    if (!TextUtils.isEmpty(it) && "null" != it) {
                        // The reply is parsed as a flat string map through the shared Gson
                        // instance; only its code and message entries are read.
                        val successMap = BaseApplication.gson.fromJson<HashMap<String, String>>(it, object : TypeToken<HashMap<String, String>>() {}.type)
                        // Only this code counts as a successful save: the address, city and
                        // coordinates go back to the caller in the result Intent and the activity
                        // finishes. Any other code shows the server's message and keeps the screen
                        // open.
                        if ("10000" == successMap.get("code")) {
                            val intent = Intent()
                            val mBundle = Bundle()
                            mBundle.putString("snippet", reqMap.get("snippet")!!)
                            mBundle.putString("title", reqMap.get("title")!!)
                            mBundle.putString("cityid", reqMap.get("cityid"))
                            mBundle.putString("cityName", reqMap.get("cityName"))
                            mBundle.putString("lat", reqMap.get("lat")!!)
                            mBundle.putString("lng", reqMap.get("lng")!!)
                            intent.putExtras(mBundle)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            showTips(successMap.get("message")!!)
                        }
                    }
                    // This runs after both branches, so the progress dialog closes whether or not
                    // the save succeeded.
                    hideProgressDialog()
                }, {
                    hideProgressDialog()
                })
        addDisposable(setCustomerSiteDisposable)
    }


    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A failed fix (no permission, no signal) carries zero coordinates; currentCity stays.
        if (amapLocation == null || amapLocation.errorCode != 0) return
        // Reverse-geocodes the fix within a 2000 m radius, with the point given in AMap
        // coordinates; the answer arrives in onRegeocodeSearched.
        val curLat = amapLocation.latitude
        val curLng = amapLocation.longitude
        val latLonPoint = LatLonPoint(curLat, curLng)
        val query = RegeocodeQuery(latLonPoint, 2000F, GeocodeSearch.AMAP)
        geocoderSearch!!.getFromLocationAsyn(query)
    }

    override fun onCameraChangeFinish(p0: CameraPosition?) {

    }

    override fun onCameraChange(p0: CameraPosition?) {

    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A reverse-geocode result updates the search city only while no city has been picked. The
        // character 市 is removed, so a city reported as "X市" becomes "X".
        if (result != null && !cityPicked) {
            val regeocodeAddress = result.regeocodeAddress
            let { currentCity = regeocodeAddress.city.replace("市", "") }
            // Each fix overwrites currentCity until a city is picked in the chooser.
            addrBtn.setText(currentCity)
        }
    }

    override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

    }

    /**    地图定位   */
    private var mLocationClient: AMapLocationClient? = null
    // 定位参数
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Reverse geocoder whose listener is this activity; onLocationChanged sends it one query per
     * successful fix.
     */
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * Most recent POI query sent by searchAdvise; onPoiSearched keeps only results whose query
     * equals it.
     */
    private var latestQuery: PoiSearch.Query? = null

    /**
     * 初始化地图
     */
    private fun initLocationMap() {
        // 初始化定位
        mLocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        // 设置定位回调监听
        mLocationClient!!.setLocationListener(this)
        // 设置定位模式为高精度
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置定位间隔,单位毫秒
        mLocationOption!!.interval = 15000
        //给定位客户端对象设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        // 启动定位
        mLocationClient!!.startLocation()

        // Created once, together with location, in initLocationMap; onLocationChanged uses it with
        // a non-null assertion.
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)
    }

    /**
     * Location updates are stopped and the client released before the base class tears down, so
     * the 15-second updates end with the activity.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        super.onDestroy()
    }
}
