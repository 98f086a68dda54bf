/*
 * Shows a list of sites for a city, narrows it by the text typed into a search box, and returns
 * the tapped site to the activity that started this one. onCreate reads the city and scene from
 * the launching intent and binds companySiteArr to ParkAddrAdapter before the first getCarWDBarnch
 * load. Picking another city runs a chain of steps: the CityChooseActivity result goes to
 * searchAdvise, then getCityID, then getCarWDBarnch. companySiteArr is the one list shared by the
 * adapter and the loaders, so every reload clears it first. Each network subscription is
 * registered with addDisposable.
 */
package sylevex.dalsania.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.OnRecyclerParkFIlterListener

import sylevex.dalsania.module.adapter.ParkAddrAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.CarWDBarnchModel

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_park_choose.*

import selrito.module.act.CityChooseActivity
import selrito.module.model.CityChooseModel

class ParkChooseActivity : BaseActivity() {
    /**
     * Request code that onActivityResult checks to recognise the city chooser's reply.
     */
    private val REQ_CHOOSECITY_CODE = 0x01
    private var cityId: String = ""
    private var cityname: String = ""
    private var adapter: ParkAddrAdapter? = null
    /**
     * Backing list handed to ParkAddrAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must never be replaced with a new instance.
     */
    var companySiteArr: ArrayList<CarWDBarnchModel.DataBean>? = null
    var isLoadMore = false
    /**
     * Page counter: reset to 1 before each reload and advanced after every non-empty response.
     */
    var startIndex = 1
    /**
     * Stays 0 until getCityID stores the server value; it is sent back to the caller with the
     * chosen site.
     */
    private var canReturnDiffPark = 0
    private var sceneId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_choose)
        timeShareLoader = TimeShareFuncLoader(this)
        // The launching intent is expected to carry both cityId and cityname, because these fields
        // are non-null Strings.
        cityId = intent.getStringExtra("cityId")
        cityname = intent.getStringExtra("cityname")
        // Falls back to "0" when the caller sends no scene.
        sceneId= if(intent.getStringExtra("sceneId")!=null){intent.getStringExtra("sceneId")}else{"0"}
        addrBtn.text = cityname
        addrBtn.setOnClickListener(this)
        findViewById<View>(R.id.cancelView).setOnClickListener(this)

        // Created before the adapter so that the adapter and the loaders share this exact list.
        companySiteArr = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        // Set layout manager to position the items
        parkRecycler.layoutManager = layoutManager
        // Set the DefaultItemAnimator
        parkRecycler.itemAnimator = DefaultItemAnimator()
        parkRecycler.addItemDecoration(DividerDecoration(this))
        adapter = ParkAddrAdapter(this, companySiteArr!!)
        parkRecycler.adapter = adapter
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.main_color), resources.getColor(R.color.grey_99))
        refreshLayout.setOnRefreshListener {
            // The reload runs 3000 ms after the pull, and the list is cleared inside the delayed
            // block, so the old items stay visible until then.
            Handler().postDelayed({
                startIndex = 1
                isLoadMore = true
                companySiteArr!!.clear()
                getCarWDBarnch()
            }, 3000)
        }

        //选择网点后返回结果
        adapter!!.addItemClickListener(object : OnRecyclerParkFIlterListener {
            override fun onItemClickListener(position: CarWDBarnchModel.DataBean?) {
                // A result is returned only when sites are loaded; the tapped entry goes under
                // "item" and the whole list under "parks".
                if (companySiteArr != null && companySiteArr!!.size > 0) {
                    val result = Intent()
                    val mBundle = Bundle()
                    mBundle.putSerializable("item", position)
                    mBundle.putString("cityId", cityId)
                    mBundle.putInt("canReturnDiffPark", canReturnDiffPark)
                    mBundle.putSerializable("parks", companySiteArr)
                    result.putExtras(mBundle)
                    this@ParkChooseActivity.setResult(Activity.RESULT_OK, result)
                    this@ParkChooseActivity.finish()
                }
            }
        })
        getCarWDBarnch()

        // SearchView has no getter for its inner text field or icon, so they are found by the
        // framework's internal id names; typing is then limited to 15 characters at 14sp.
        val searchEditText = parkSearchView.findViewById<TextView>(parkSearchView.context.resources.getIdentifier("android:id/search_src_text", null, null))
        searchEditText.textSize = 14f
        val maxLength = 15
        searchEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val filter_icon = parkSearchView.findViewById<ImageView>(parkSearchView.context.resources.getIdentifier("android:id/search_mag_icon", null, null))
        filter_icon.setImageResource(R.mipmap.icon_search)

        //一直展示搜索框,由于SearchView默认不是显示的
        parkSearchView.setIconifiedByDefault(false)
        //设置搜索监听
        parkSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering happens on every keystroke through the adapter's Filter; returning
                // false leaves submit and change handling to the SearchView defaults.
                adapter!!.filter.filter(newText.toString())
                return false
            }
        })
    }

    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.cancelView -> this@ParkChooseActivity.finish()
            R.id.addrBtn -> {
                //城市改变地址也改变,重新进行地址列表的搜索
                val cityIntent = Intent(this@ParkChooseActivity, CityChooseActivity::class.java)
                startActivityForResult(cityIntent, REQ_CHOOSECITY_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful reply from the city chooser; data is expected to be present
        // and hold a CityChooseModel under "item".
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CHOOSECITY_CODE) {
            showProgressDialog("请稍后...")
            val cityItem = data!!.getSerializableExtra("item") as CityChooseModel
            // Clears the old filter text so it does not carry over to the new city's list.
            parkSearchView.setQuery("", false)
            cityname = cityItem.city_fsName//需要重新搜索当前城市的营业网点
            addrBtn.text = cityname
            startIndex = 1
            isLoadMore = true
            companySiteArr!!.clear()
            adapter!!.notifyDataSetChanged()
            searchAdvise()
        }
    }

    @Synchronized
    private fun searchAdvise() {
        // Searches keyword "a" with no type inside the named city, taking the first page of 30;
        // only the first hit's coordinates are used later, to locate the city.
        val query = PoiSearch.Query("a", "", cityname)
        query.pageSize = 30
        query.pageNum = 0
        val poiSearch = PoiSearch(this@ParkChooseActivity, query)
        poiSearch.searchPOIAsyn()
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Failed, empty or stale results (ones whose query is not this call's query) end
                // the chain here, and the list stays empty.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.query == null || result.query != query || result.pois.isNullOrEmpty()) {
                    hideProgressDialog()
                    return
                } else if (result.query != null) {
                    // Longitude is passed first, then latitude, matching the parameter order of
                    // getCityID(lng, lat).
                    getCityID(result.pois[0].latLonPoint.longitude.toString(), result.pois[0].latLonPoint.latitude.toString())
                }
            }
        })
    }

    private fun getCityID(lng: String, lat: String) {
        val cityIDDisposable: Disposable = timeShareLoader!!.getCityId(lng, lat).subscribe({ cityIDModel ->
            if ("10000" == cityIDModel.code) {
                // On success the city id and canReturnDiffPark are replaced before the sites are
                // fetched, so getCarWDBarnch queries the new city.
                cityId = cityIDModel.getData().id.toString()
                canReturnDiffPark = cityIDModel.getData().canReturnDiffPark
                getCarWDBarnch()
            } else {
                reloadLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                showTips(cityIDModel.message)
                hideProgressDialog()
            }
        }, {
            reloadLayout.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
            hideProgressDialog()
        })
        addDisposable(cityIDDisposable)
    }

    fun getCarWDBarnch() {
        // Results are appended, never swapped in, which is why every caller clears companySiteArr
        // first (onCreate starts with an empty list).
        val carBarnchDisposable: Disposable = timeShareLoader!!.getCarWDBarnch(cityId,sceneId).subscribe({ carWDBarnchModel ->
            if ("10000" == carWDBarnchModel.code) {
                if (carWDBarnchModel.getData() != null && carWDBarnchModel.getData().size > 0) {
                    companySiteArr!!.addAll(carWDBarnchModel.getData())
                    adapter!!.notifyDataSetChanged()
                    isLoadMore = true
                    startIndex++
                } else {
                    isLoadMore = false
                    showTips("暂无更多数据")
                }
                // Visibility depends on the whole list, not just this response. For example, a
                // refresh that clears the list and then gets no data leaves size 0, so the reload
                // view is shown.
                if (companySiteArr!!.size > 0) {
                    reloadLayout.visibility = View.GONE
                    refreshLayout.visibility = View.VISIBLE
                } else {
                    reloadLayout.visibility = View.VISIBLE
                    refreshLayout.visibility = View.GONE
                }
            } else {
                reloadLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                showTips(carWDBarnchModel.message)
            }
            // The spinner and progress dialog stop after any response that reaches the success
            // handler, whatever its code.
            refreshLayout.isRefreshing = false
            hideProgressDialog()
        }, {
            reloadLayout.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
            hideProgressDialog()
        })
        addDisposable(carBarnchDisposable)
    }

    /**
     * Assigned in onCreate before the first load; every later use relies on that with !!.
     */
    private var timeShareLoader: TimeShareFuncLoader? = null
}
