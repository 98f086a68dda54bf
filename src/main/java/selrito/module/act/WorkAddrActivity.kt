/*
 * Shows a paged, searchable list of company sites for the "sceneId" passed in the intent, and
 * hands the chosen site back to the caller as an activity result. onCreate wires the views and
 * starts the first load. getWorkAddr then appends each page to companySiteArr, the same list the
 * adapter displays, and advances startIndex. Scrolling to the end loads the next page while
 * isLoadMore is true, and pull-to-refresh or the reload layout resets paging to page 1. Tapping a
 * site calls getCityId, which looks up the city for the site's coordinates, sets the result and
 * finishes.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.OnRecyclerFIlterListener

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_work_addr.*

import selrito.module.adapter.WorkAddrAdapter
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.model.CompanySitesModel

/**
 * 公司地址
 */
class WorkAddrActivity : BaseActivity() {
    /**
     * Fetches the company-site pages; it is created in onCreate before the first getWorkAddr call.
     */
    private var mLoader: AuditFuncLoader? = null

    /**
     * Used only by getCityId to look up the city for a site's coordinates.
     */
    private var selrito_mLoader : SelriToFuncLoader? = null

    /**
     * 概述：列表分页加载页码
     */
    var startIndex = 1 // 默认第一页起始页

    /**
     * 概述：列表是否加载更多
     */
    var isLoadMore = false
    /**
     * This same instance is handed to the adapter, so appending to it or clearing it changes what
     * the list shows once the adapter is notified.
     */
    var companySiteArr: ArrayList<CompanySitesModel.DataBean>? = null

    private var adapter: WorkAddrAdapter? = null

    /**
     * Read from the "sceneId" extra and sent with every page request.
     */
    private var sceneId = ""

    //进入类型
    private var enterType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_addr)
        mLoader = AuditFuncLoader(this)
        selrito_mLoader = SelriToFuncLoader(this)
        val mIntent = intent
        sceneId = mIntent.getStringExtra("sceneId")
        enterType = mIntent.getIntExtra("enterType", 0)

        titleView.text = "选择地址"
        leftBtn.setImageResource(R.mipmap.btn_back)

        leftBtn.setOnClickListener(this)
        reloadLayout.setOnClickListener(this)

        showProgressDialog("请稍后...")

        //声明一个空的公司地址数组
        companySiteArr = ArrayList()

        val layoutManager = LinearLayoutManager(this)
        workAddrRecycler.layoutManager = layoutManager
        workAddrRecycler.itemAnimator = DefaultItemAnimator()
        workAddrRecycler.addItemDecoration(DividerDecoration(this))

        // The adapter holds companySiteArr itself, not a copy, which is why later addAll and clear
        // calls only need notifyDataSetChanged.
        adapter = WorkAddrAdapter(this, companySiteArr!!)
        workAddrRecycler.adapter = adapter

        //设置颜色
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.main_color), resources.getColor(R.color.grey_99))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // After a 3000 ms delay, this restarts at page 1 and clears the old rows. It also
                // sets isLoadMore back to true, so scroll paging resumes after an empty page or an
                // error.
                Handler().postDelayed({
                    startIndex = 1
                    isLoadMore = true
                    companySiteArr!!.clear()
                    adapter!!.notifyDataSetChanged()
                    getWorkAddr()
                }, 3000)
            }

        })

        workAddrRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // 滑动时判断当前状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view的位置
                    val lastVisibleItem = (recyclerView!!.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // 获取总共条目的个数
                    val totalItemCount = recyclerView?.layoutManager!!.itemCount
                    // 判断是否是最后一个
                    if (lastVisibleItem == totalItemCount - 1 && isLoadMore) {
                        showProgressDialog("请稍后...")
                        getWorkAddr()
                    }
                }
            }
        })

        adapter!!.addItemClickListener(object : OnRecyclerFIlterListener {
            override fun onItemClickListener(index: CompanySitesModel.DataBean?) {
                // Ignores taps while the list is empty.
                if (companySiteArr != null && companySiteArr!!.size > 0) {
                    showProgressDialog("请稍后...")
                    getCityId(index!!)
                }
            }

        })

        getWorkAddr()

        //搜索栏
        val id = searchView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val textView = searchView.findViewById<TextView>(id)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.filters = arrayOf(InputFilter.LengthFilter(15))
        val btnIcon = searchView.context.resources.getIdentifier("android:id/search_mag_icon", null, null)
        val imgBtn = searchView.findViewById<View>(btnIcon) as ImageView
        imgBtn.setImageResource(R.mipmap.icon_search)

        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering is left to the adapter's filter. Returning false leaves the
                // SearchView's default handling in place.
                adapter!!.filter.filter(newText.toString())
                return false
            }

        })
    }

    override fun onClickListener(view: View) {
        when (view.id) {
            R.id.leftBtn -> {
                finish()
            }
            // The reload layout is only visible when no rows are loaded, so restarting at page 1
            // without clearing cannot duplicate rows.
            R.id.reloadLayout -> {
                showProgressDialog("请稍后...")
                startIndex = 1
                isLoadMore = true
                getWorkAddr()
            }
        }
    }

    //公司地址接口
    fun getWorkAddr() {
        // Requests page startIndex. On code "10000" with data, it appends the rows and moves to
        // the next page. For example, page 1 returning 10 rows leaves 10 rows and startIndex 2.
        val workAddrDisposable: Disposable = mLoader!!.getCompanysites(sceneId, startIndex.toString()).subscribe(Consumer {
            if ("10000" == it.code) {
                if (it.data != null && it.data.size > 0) {
                    //获取更多数组
                    companySiteArr!!.addAll(it.data)
                    adapter!!.notifyDataSetChanged()
                    isLoadMore = true
                    startIndex++
                } else {
                    // An empty page stops scroll-triggered loads until a refresh or reload sets
                    // isLoadMore to true again.
                    isLoadMore = false
                    showTips("暂无更多数据")
                }

                // Shows the list if anything has been loaded, otherwise the reload layout.
                if (companySiteArr!!.size > 0) {
                    reloadLayout.visibility = View.GONE
                    refreshLayout.visibility = View.VISIBLE
                } else {
                    reloadLayout.visibility = View.VISIBLE
                    refreshLayout.visibility = View.GONE
                }

            } else {
                // With any other code, the message is shown and the paging state is left
                // unchanged.
                showTips(it.message)
            }
            refreshLayout.isRefreshing = false
            hideProgressDialog()
        }, Consumer {
            // On a request error, paging stops and the same list/reload toggle applies. The
            // refresh spinner and dialog are cleared on every path.
            isLoadMore = false
            if (companySiteArr!!.size > 0) {
                reloadLayout.visibility = View.GONE
                refreshLayout.visibility = View.VISIBLE
            } else {
                reloadLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
            }
            refreshLayout.isRefreshing = false
            hideProgressDialog()
        })
        // The subscription is passed to the base class's addDisposable.
        addDisposable(workAddrDisposable)
    }

    //获取CityId
    private fun getCityId(index: CompanySitesModel.DataBean){
        // Sends longitude first, then latitude, both as strings.
        val cityIdDisposable : Disposable = selrito_mLoader!!.getCityId(index.lng.toString(), index.lat.toString()).subscribe(Consumer {
            // Only on success does this return the site's name, address, coordinates and the
            // resolved city id and name, with enterType as "resultType". Otherwise the activity
            // stays open and only the dialog is hidden.
            if (it.isSuccess){
                val result = Intent()
                val mBundle = Bundle()
                mBundle.putString("snippet", index.address)
                mBundle.putString("title", index.name)
                mBundle.putString("cityid", it.data.id.toString())
                mBundle.putString("cityName", it.data.name)
                mBundle.putString("lat",index.lat.toString())
                mBundle.putString("lng",index.lng.toString())
                mBundle.putInt("resultType", enterType)
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            hideProgressDialog()
        },Consumer {
            hideProgressDialog()
        })
        addDisposable(cityIdDisposable)
    }
}
