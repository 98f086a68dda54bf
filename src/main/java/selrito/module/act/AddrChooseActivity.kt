/*
 * Lets the user pick an address and hands it back to the calling screen as a result Intent. The
 * address can come from map POI search results within the current city, from the stored history
 * plus the customer's custom addresses, or from the saved home and company addresses. Every pick
 * first sends the point's longitude and latitude to getCityId, which asks the server for the city
 * id and name. On success it returns a Bundle with snippet, title, cityid, cityName, lat, lng and
 * resultType (the enterType extra), then finishes. visibilityView keeps exactly one of the search
 * list, the history list or the no-data layout visible.
 */
package selrito.module.act

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import com.evtevia.evs.dalrinex.utils.view.SearcheViewEditText
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_addr_choose.*

import selrito.module.adapter.AddrChooseAdapter
import selrito.module.db.DAO.SearchAddrHistoryDAO
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.model.CityChooseModel

class AddrChooseActivity : BaseActivity() {

    /**
     * Request codes that onActivityResult uses to tell apart results from the city picker and from
     * the home and company address editors.
     */
    private val REQ_CHOOSECITY_CODE = 1
    private val REQ_HOMEADDR_CODE = 2
    private val REQ_COMPANYADDR_CODE = 3

    private var mLoader: SelriToFuncLoader? = null
    private var auditLoader: AuditFuncLoader? = null
    /**
     * City name from the "city" extra, later replaced by the chosen city's city_fsName. It bounds
     * POI searches and is passed on to the address editor.
     */
    private var currentCity: String = ""
    /**
     * Current POI search results, one map per POI with keys title, snippet, lat and lng, all as
     * strings. The adapter holds this same list, so every change is followed by a notify call.
     */
    private var addrArr: ArrayList<HashMap<String, String>>? = null
    private var addrAdapter: AddrChooseAdapter? = null
    /**
     * History rows from SearchAddrHistoryDAO, with the customer's custom addresses later inserted
     * at the front. It uses the same keys as addrArr, and custom rows also carry "tag" = "2".
     */
    private var addrHistoryArr: ArrayList<HashMap<String, String>>? = null
    private var addrHistoryAdapter: AddrChooseAdapter? = null
    /**
     * Read from the "enterType" extra, defaulting to 0, and echoed back unchanged as "resultType"
     * in every result Bundle.
     */
    private var enterType: Int = 0

    /**
     * Saved home and company addresses filled by getCustomerSites. They stay empty until the
     * server answers, and in that state a tap opens the address editor instead of returning the
     * address.
     */
    private var homeMap: HashMap<String, String>? = null
    private var companyMap: HashMap<String, String>? = null
    /**
     * The most recent POI query, used by onPoiSearched to ignore results of queries that have
     * since been replaced.
     */
    private var latestQuery: PoiSearch.Query? = null

    /**
     * The loaders are created before getCustomerSites runs, because it uses auditLoader right
     * away. The progress dialog shown here is hidden only when that request succeeds or fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addr_choose)

        mLoader = SelriToFuncLoader(this)
        auditLoader = AuditFuncLoader(this)

        cancelView.setText("取消")
        currentCity = intent.getStringExtra("city")
        enterType = intent.getIntExtra("enterType", 0)
        addrBtn.setText(currentCity)
        showProgressDialog("请稍后...")
        searchView.setOnContentLisnter(object : SearcheViewEditText.OnContentListener {
            override fun showContent(content: String?) {
                searchAdvise(content!!)
            }

            // Runs when the search text is cleared: the results are emptied, and the screen falls
            // back to the history list, or to the no-data layout when there is no history.
            override fun clearContent() {
                addrArr!!.clear()
                addrAdapter!!.notifyDataSetChanged()
                if (addrHistoryArr!!.size > 0) {
                    visibilityView(2)
                } else {
                    visibilityView(3)
                }
            }
        })
        addrArr = ArrayList()
        addrAdapter = AddrChooseAdapter(this, addrArr!!)
        searchRecycler.layoutManager = LinearLayoutManager(this)
        searchRecycler.itemAnimator = DefaultItemAnimator()
        searchRecycler.addItemDecoration(DividerDecoration(this))
        searchRecycler.adapter = addrAdapter
        addrAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int, flag: Int) {
                TODO("Not yet implemented")
            }

            // A tap on a search result records it in the history before the city lookup, so the
            // row is stored even when the lookup later fails.
            override fun onItemClickListener(position: Int) {
                if (addrArr != null && addrArr!!.size > 0) {
                    showProgressDialog("请稍后...")
                    SearchAddrHistoryDAO.instance.insertHistory(addrArr!![position]["snippet"]!!, addrArr!![position]["title"]!!, addrArr!![position]["lat"]!!, addrArr!![position]["lng"]!!)
                    getCityId(position, 1)
                }
            }

            override fun onItemViewClickListener(position: Int) {
            }
        })

        // Gives every history row a single right-side delete item, 200 px wide and as tall as the
        // row.
        val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            val deleteItem = SwipeMenuItem(this)// 各种文字和图标属性设置。
            deleteItem.setBackgroundColor(getResColor(R.color.grey_f4)!!)
            deleteItem.setImage(R.mipmap.icon_del)
            deleteItem.width = 200
            deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT
            rightMenu!!.addMenuItem(deleteItem)// 在Item右侧添加一个菜单。
        }
        historyRecycler.setSwipeMenuCreator(swipeMenuCreator)
        // Deletes the history entry by its title, then removes the row at the same position from
        // the list and the adapter. Removing both keeps the list and the adapter in step.
        historyRecycler.setOnItemMenuClickListener { menuBridge, position ->

            SearchAddrHistoryDAO.instance.removeHistoryItem(addrHistoryArr!![position]["title"]!!)
            addrHistoryArr!!.removeAt(position)
            addrHistoryAdapter!!.notifyItemRemoved(position)
        }
        // History is loaded straight from the DAO. Custom addresses are added later, once
        // getCustomerSites gets its response.
        addrHistoryArr = ArrayList()
        addrHistoryArr!!.addAll(SearchAddrHistoryDAO.instance.queryHistory())
        addrHistoryAdapter = AddrChooseAdapter(this, addrHistoryArr!!)
        historyRecycler.layoutManager = LinearLayoutManager(this)
        historyRecycler.itemAnimator = DefaultItemAnimator()
        historyRecycler.addItemDecoration(DividerDecoration(this))
        historyRecycler.adapter = addrHistoryAdapter
        addrHistoryAdapter!!.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int, flag: Int) {
                TODO("Not yet implemented")
            }

            // Type 2 makes getCityId read the coordinates from addrHistoryArr at this position.
            override fun onItemClickListener(position: Int) {
                showProgressDialog("请稍后...")
                if (addrHistoryArr != null && addrHistoryArr!!.size > 0) {
                    getCityId(position, 2)
                }
            }

            override fun onItemViewClickListener(position: Int) {
            }
        })
        // Initial view: the history list if any history exists, otherwise the no-data layout.
        // getCustomerSites may later switch from no-data to history.
        if (addrHistoryArr!!.size > 0) {
            visibilityView(2)
        } else {
            visibilityView(3)
        }
        addrBtn.setOnClickListener(this)
        cancelView.setOnClickListener(this)

        // The maps must exist before getCustomerSites writes into them and before a home or
        // company tap reads them.
        homeMap = HashMap()
        companyMap = HashMap()
        getCustomerSites()
        homeLayout.setOnClickListener(this)
        companyLayout.setOnClickListener(this)
    }

    /**
     * 获取客户的常用地址（家、公司及自定义地址）
     */
    private fun getCustomerSites() {
        // On the "10000" code, the home and company labels are first reset to their prompt texts.
        // They are then overwritten from the data items.
        addDisposable(auditLoader!!.getCustomerSites().subscribe(Consumer { commonAddrModel ->
            if ("10000" == commonAddrModel.code) {
                homeText.setText("设置家的地址")
                companyText.setText("设置公司的地址")
                // Items typed "家" fill homeMap and every other type fills companyMap, so with
                // several items of one kind the last one wins. An empty name keeps the prompt text
                // on the label.
                for (addrItem in commonAddrModel.data) {
                    if ("家" == addrItem.type) {
                        homeMap!!["snippet"] = addrItem.address
                        homeMap!!["title"] = addrItem.name
                        homeMap!!["lat"] = addrItem.lat.toString()
                        homeMap!!["lng"] = addrItem.lng.toString()
                        if (TextUtils.isEmpty(addrItem.name)) {
                            homeText.setText("设置家的地址")
                        } else {
                            homeText.setText(addrItem.name)
                        }
                    } else {
                        companyMap!!["snippet"] = addrItem.address
                        companyMap!!["title"] = addrItem.name
                        companyMap!!["lat"] = addrItem.lat.toString()
                        companyMap!!["lng"] = addrItem.lng.toString()
                        if (TextUtils.isEmpty(addrItem.name)) {
                            companyText.setText("设置公司的地址")
                        } else {
                            companyText.setText(addrItem.name)
                        }
                    }
                }
                // Custom addresses use their type as the title. They go to index 0, ahead of the
                // stored history rows.
                if (commonAddrModel.dataCustom != null) {
                    val tempCAddrs = ArrayList<HashMap<String, String>>()
                    for (c_addrItem in commonAddrModel.dataCustom) {
                        val itemMap = HashMap<String, String>()
                        itemMap["snippet"] = c_addrItem.address
                        itemMap["title"] = c_addrItem.type
                        itemMap["lat"] = c_addrItem.lat.toString()
                        itemMap["lng"] = c_addrItem.lng.toString()
                        itemMap["tag"] = "2"//自定义地址
                        tempCAddrs.add(itemMap)
                    }
                    if (tempCAddrs.size > 0) {
                        addrHistoryArr!!.addAll(0, tempCAddrs)
                        addrHistoryAdapter!!.notifyDataSetChanged()
                        // Shows the history list only when the no-data layout is visible, so a
                        // list the user already has on screen is not switched.
                        if (nodataLayout.visibility == View.VISIBLE) {
                            visibilityView(2)
                        }
                    }
                }
            } else {
                // Any other code shows the server's message. The dialog is hidden on every
                // outcome, including errors.
                showTips(commonAddrModel.message)
            }
            hideProgressDialog()
        }, Consumer { throwable -> hideProgressDialog() }))
    }

    /**
     * A home or company tap returns the saved address when it has a title. Otherwise it opens
     * CommonAddrActivity, with inputType 1 for home or 2 for company, to set one.
     */
    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.addrBtn -> {
                val intent = Intent(this, CityChooseActivity::class.java)
                startActivityForResult(intent, REQ_CHOOSECITY_CODE)
            }
            R.id.cancelView -> {
                finish()
            }
            R.id.homeLayout -> {
                if (homeMap!!.isEmpty() || TextUtils.isEmpty(homeMap!!["title"]!!)) {
                    val intentHome = Intent(this, CommonAddrActivity::class.java)
                    intentHome.putExtra("city", currentCity)
                    intentHome.putExtra("inputType", 1)
                    startActivityForResult(intentHome, REQ_HOMEADDR_CODE)
                } else {
                    showProgressDialog("请稍后...")
                    // Index -1 is never read, because types 3 and 4 take their coordinates from
                    // homeMap and companyMap.
                    getCityId(-1, 3)
                }
            }
            R.id.companyLayout -> {
                if (companyMap!!.isEmpty() || TextUtils.isEmpty(companyMap!!["title"]!!)) {
                    val intentCompany = Intent(this, CommonAddrActivity::class.java)
                    intentCompany.putExtra("city", currentCity)
                    intentCompany.putExtra("inputType", 2)
                    startActivityForResult(intentCompany, REQ_COMPANYADDR_CODE)
                } else {
                    showProgressDialog("请稍后...")
                    getCityId(-1, 4)
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled sub-screen leaves this screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // A new city invalidates the current search, so the query text and results are cleared
            // and the history or no-data view is shown again.
            if (requestCode == REQ_CHOOSECITY_CODE) {
                val city = data!!.getSerializableExtra("item") as CityChooseModel
                searchView.setText("")
                currentCity = city.city_fsName
                addrBtn.setText(currentCity)
                addrArr!!.clear()
                addrAdapter!!.notifyDataSetChanged()
                if (addrHistoryArr!!.size > 0) {
                    visibilityView(2)
                } else {
                    visibilityView(3)
                }
            } else if (requestCode == REQ_HOMEADDR_CODE) {
                // The address editor already returns the same keys, including cityid and cityName.
                // They are forwarded as they are, without calling getCityId.
                val resultIntent = Intent()
                val mBundle = Bundle()
                mBundle.putString("snippet", data!!.getStringExtra("snippet"))
                mBundle.putString("title", data.getStringExtra("title"))
                mBundle.putString("cityid", data.getStringExtra("cityid"))
                mBundle.putString("cityName", data.getStringExtra("cityName"))
                mBundle.putString("lat", data.getStringExtra("lat"))
                mBundle.putString("lng", data.getStringExtra("lng"))
                mBundle.putInt("resultType", enterType)
                resultIntent.putExtras(mBundle)
                setResult(RESULT_OK, resultIntent)
                finish()
            } else if (requestCode == REQ_COMPANYADDR_CODE) {
                // Same forwarding as the home case, for the company address.
                val resultIntent = Intent()
                val mBundle = Bundle()
                mBundle.putString("snippet", data!!.getStringExtra("snippet"))
                mBundle.putString("title", data.getStringExtra("title"))
                mBundle.putString("cityid", data.getStringExtra("cityid"))
                mBundle.putString("cityName", data.getStringExtra("cityName"))
                mBundle.putString("lat", data.getStringExtra("lat"))
                mBundle.putString("lng", data.getStringExtra("lng"))
                mBundle.putInt("resultType", enterType)
                resultIntent.putExtras(mBundle)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    //检索地址信息
    @Synchronized
    private fun searchAdvise(keyword: String) {
        val searchQuery = PoiSearch.Query(keyword, "", currentCity)//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        searchQuery.pageSize = 30//设置每页最多返回多少条poi item
        searchQuery.pageNum = 0//设置查第一页
        // Recorded before the search starts, so any result arriving later can be checked against
        // the newest query.
        latestQuery = searchQuery
        val poiSearch = PoiSearch(this, searchQuery)
        poiSearch.searchPOIAsyn()
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {
            }

            // Example: typing "ab" then "abc" starts two queries. If the "ab" result arrives after
            // the "abc" query was stored, it does not match latestQuery and is dropped, so stale
            // results never replace newer ones.
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.query != null) {// 搜索poi的结果
                        // Results are applied only when they belong to the most recent query.
                        if (result.query == latestQuery) {// 是否是同一条
                            val query = result.query// 搜索poi的结果
                            query.isDistanceSort = true//设置按照距离排序。
                            // An empty POI list leaves the previous results and view as they are.
                            if (result.pois.size > 0) {
                                addrArr!!.clear()
                                for (poi in result.pois) {
                                    val addrMap = HashMap<String, String>()
                                    addrMap["title"] = poi.title
                                    addrMap["snippet"] = poi.snippet
                                    addrMap["lat"] = poi.latLonPoint.latitude.toString() + ""
                                    addrMap["lng"] = poi.latLonPoint.longitude.toString() + ""
                                    addrArr!!.add(addrMap)
                                }
                                if (addrArr!!.size > 0) {
                                    visibilityView(1)
                                }
                                addrAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // Shown for any non-success result code. A successful search with no POIs
                    // shows no tip.
                    showTips("检索不到相关的位置信息")
                }
            }
        })
    }

    /**
     * 查询城市id
     */
    private fun getCityId(currentIndex: Int, type: Int) {
        // The type picks the source of the coordinates: 1 uses addrArr[currentIndex], 2 uses
        // addrHistoryArr[currentIndex], 3 uses homeMap and 4 uses companyMap. With any other type
        // the lookup runs with empty strings.
        var lng = ""
        var lat = ""
        if (type == 1) {
            lng = addrArr!![currentIndex]["lng"]!!
            lat = addrArr!![currentIndex]["lat"]!!
        } else if (type == 2) {
            lng = addrHistoryArr!![currentIndex]["lng"]!!
            lat = addrHistoryArr!![currentIndex]["lat"]!!
        } else if (type == 3) {
            lng = homeMap!!["lng"]!!
            lat = homeMap!!["lat"]!!
        } else if (type == 4) {
            lng = companyMap!!["lng"]!!
            lat = companyMap!!["lat"]!!
        }
        // The city id is resolved from longitude and latitude. The chosen row is read again from
        // the same source when the response arrives.
        addDisposable(mLoader!!.getCityId(lng, lat).subscribe(Consumer { cityidInfo ->
            if (cityidInfo.isSuccess) {
                // On success, each type builds the same Bundle from its own source, adding the
                // server's city id and name, then ends the screen with RESULT_OK.
                if (type == 1) {
                    val resultIntent = Intent()
                    val mBundle = Bundle()
                    mBundle.putString("snippet", addrArr!![currentIndex]["snippet"]!!)
                    mBundle.putString("title", addrArr!![currentIndex]["title"]!!)
                    mBundle.putString("cityid", cityidInfo.data.id.toString())
                    mBundle.putString("cityName", cityidInfo.data.name)
                    mBundle.putString("lat", addrArr!![currentIndex]["lat"]!!)
                    mBundle.putString("lng", addrArr!![currentIndex]["lng"]!!)
                    mBundle.putInt("resultType", enterType)
                    resultIntent.putExtras(mBundle)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } else if (type == 2) {
                    val resultIntent = Intent()
                    val mBundle = Bundle()
                    mBundle.putString("snippet", addrHistoryArr!![currentIndex]["snippet"]!!)
                    mBundle.putString("title", addrHistoryArr!![currentIndex]["title"]!!)
                    mBundle.putString("cityid", cityidInfo.data.id.toString())
                    mBundle.putString("cityName", cityidInfo.data.name)
                    mBundle.putString("lat", addrHistoryArr!![currentIndex]["lat"]!!)
                    mBundle.putString("lng", addrHistoryArr!![currentIndex]["lng"]!!)
                    mBundle.putInt("resultType", enterType)
                    resultIntent.putExtras(mBundle)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } else if (type == 3) {
                    val resultIntent = Intent()
                    val mBundle = Bundle()
                    mBundle.putString("snippet", homeMap!!["snippet"])
                    mBundle.putString("title", homeMap!!["title"]!!)
                    mBundle.putString("cityid", cityidInfo.data.id.toString())
                    mBundle.putString("cityName", cityidInfo.data.name)
                    mBundle.putString("lat", homeMap!!["lat"]!!)
                    mBundle.putString("lng", homeMap!!["lng"]!!)
                    mBundle.putInt("resultType", enterType)
                    resultIntent.putExtras(mBundle)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } else if (type == 4) {
                    val resultIntent = Intent()
                    val mBundle = Bundle()
                    mBundle.putString("snippet", companyMap!!["snippet"]!!)
                    mBundle.putString("title", companyMap!!["title"]!!)
                    mBundle.putString("cityid", cityidInfo.data.id.toString())
                    mBundle.putString("cityName", cityidInfo.data.name)
                    mBundle.putString("lat", companyMap!!["lat"]!!)
                    mBundle.putString("lng", companyMap!!["lng"]!!)
                    mBundle.putInt("resultType", enterType)
                    resultIntent.putExtras(mBundle)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            } else {
                // On failure the server message is shown and the screen stays open. The dialog is
                // hidden on every outcome.
                showTips(cityidInfo.message)
            }
            hideProgressDialog()
        }, Consumer { throwable -> hideProgressDialog() }))
    }

    /**
     * 更新界面显示
     */
    private fun visibilityView(type: Int) {
        // 1 shows the search results, 2 the history list and 3 the no-data layout. Each case hides
        // the other two views, and any other value changes nothing.
        when (type) {
            1 -> {
                searchRecycler.visibility = View.VISIBLE
                historyRecycler.visibility = View.GONE
                nodataLayout.visibility = View.GONE
            }
            2 -> {
                searchRecycler.visibility = View.GONE
                historyRecycler.visibility = View.VISIBLE
                nodataLayout.visibility = View.GONE
            }
            3 -> {
                searchRecycler.visibility = View.GONE
                historyRecycler.visibility = View.GONE
                nodataLayout.visibility = View.VISIBLE
            }
        }
    }
}
