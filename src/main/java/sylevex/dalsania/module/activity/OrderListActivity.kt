/*
 * Shows a paged list of the user's time-share rental orders and opens a detail or vehicle-control
 * screen for a tapped item. onCreate sets up the pull-to-refresh list. Its refresh and load-more
 * callbacks set the page counter and then call queryUserAllOrder, which fetches ten orders per
 * page through TimeShareFuncLoader and passes each successful page to OrderListAdapter. The page
 * field is shared state: it moves forward before a request and is rolled back when a later page
 * fails, so the next load-more asks for the same page again. Item clicks read timeAllOrders by
 * position to build the intent for the next screen.
 */
package sylevex.dalsania.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.galdatro.shandong.R
import com.jcodecraeer.xrecyclerview.ProgressStyle
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import sylevex.dalsania.module.adapter.OrderListAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.OrderListModel

import kotlinx.android.synthetic.main.activity_order_list.*

import dalsania.module.gcustom.SpacesItemDecoration
import dalsania.module.gutil.NetUtils

/**
 * 分时租赁订单列表
 */
class OrderListActivity:BaseActivity() {

    private var adapter: OrderListAdapter?=null
    /**
     * List given to the adapter when it is created; the click handlers read entries from it by the
     * clicked position.
     */
    private var timeAllOrders:ArrayList<OrderListModel.DataBean.ListBean>?=null
    private var timeShareLoader: TimeShareFuncLoader?=null
    /**
     * Page number sent to the server, starting at 1; only page 1 shows the error view when a
     * response is rejected, while later pages just show a tip.
     */
    private var page=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        titleView.text="分时租赁"
        leftBtn.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)

        timeShareLoader = TimeShareFuncLoader(this)
        timeAllOrders = ArrayList()

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        xRecyclerview.layoutManager = mLayoutManager
        //刷新动画
        xRecyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader)
        xRecyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader)
        xRecyclerview.setArrowImageView(R.mipmap.iconfont_downgrey)
        xRecyclerview.setPullRefreshEnabled(true)
        xRecyclerview.setLoadingMoreEnabled(true)

        xRecyclerview.setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onLoadMore() {
                // Increments before the request so the next page is fetched; the failure paths
                // undo it, e.g. page 3 failing sets page back to 2.
                page++
                queryUserAllOrder()
            }

            override fun onRefresh() {
                // A refresh always restarts from the first page.
                page=1
                queryUserAllOrder()
            }

        })

        xRecyclerview.addItemDecoration(SpacesItemDecoration(15))

        queryUserAllOrder()
        adapter = OrderListAdapter(this, timeAllOrders!!)
        xRecyclerview.adapter = adapter
        // The what argument picks the action: 1 opens details with the whole item, 2 opens vehicle
        // control with only the order id, and any other value does nothing.
        adapter!!.addItemClickListener(object :OnRecyclerViewListener{
            override fun onItemClickListener(position: Int) {
                showTips(" aaa position=$position")
            }

            override fun onItemViewClickListener(position: Int) {

            }

            override fun onItemViewClickListener(position: Int, what: Int) {
                if (what==1){//详情
                    var bundle= Bundle()
                    // The order is passed as a Serializable under the key "item", which
                    // OrderListDetailActivity reads back.
                    bundle.putSerializable("item",timeAllOrders!![position])
                    val mIntent = Intent(this@OrderListActivity, OrderListDetailActivity::class.java)
                    mIntent.putExtras(bundle)
                    this@OrderListActivity.startActivity(mIntent)
                }else if (what==2){//控制车辆
                    val mIntent = Intent(this@OrderListActivity, OrderControlActivity::class.java)
                    // The id is passed as a string under "orderid".
                    mIntent.putExtra("orderid",timeAllOrders!![position].id.toString())
                    this@OrderListActivity.startActivity(mIntent)
                }

            }

        })

    }

    override fun onClickListener(v: View) {
        when(v.id){
            R.id.leftBtn->this.finish()
        }
    }

    /**
     * Fetches the current page; every branch ends both the refresh and load-more animations, so
     * the list never stays in a loading state.
     */
    private fun queryUserAllOrder(){

        if (NetUtils.isNetworkAvailable(this)) {
            showProgressDialog("数据读取中..")
            // The page size is fixed at "10"; the subscription is handed to addDisposable below.
            val ordersDisposable = timeShareLoader!!.getOrderLists(page.toString(), "10")
                .subscribe(
                    { t ->
                        if ("10000" == t.code) {
                            // Each outcome passes its own value to addErrorView: 3 on success, 2
                            // when the first page is rejected, and 1 on a request error or no
                            // network.
                            NetUtils.addErrorView(
                                this@OrderListActivity.xRecyclerview,
                                this@OrderListActivity.error_layout,
                                this@OrderListActivity.error_but,3)
                            // The current page number goes to the adapter with the rows; data.list
                            // is asserted non-null here.
                            adapter!!.addMore(t.data.list!!,page)
                            adapter!!.notifyDataSetChanged()
                        }else{
                            // A rejected first page leaves nothing to show, so the error view is
                            // used; a rejected later page keeps the loaded rows and rolls page
                            // back.
                            if (page==1){
                                showTips(t.message)
                                NetUtils.addErrorView(
                                    this@OrderListActivity.xRecyclerview,
                                    this@OrderListActivity.error_layout,
                                    this@OrderListActivity.error_but,2)
                            } else {
                                showTips(t.message)
                                page--
                            }
                        }
                        xRecyclerview.refreshComplete()
                        xRecyclerview.loadMoreComplete()
                        hideProgressDialog()
                    },
                    {
                        t ->
                        xRecyclerview.refreshComplete()
                        xRecyclerview.loadMoreComplete()
                        NetUtils.addErrorView(
                            this@OrderListActivity.xRecyclerview,
                            this@OrderListActivity.error_layout,
                            this@OrderListActivity.error_but,1)
                        // The guard keeps page at 1 or above: a failed refresh leaves it at 1, and
                        // a failed load of page 2 returns it to 1.
                        if (page>1) page--
                        hideProgressDialog() }
                )
            addDisposable(ordersDisposable)

        } else {
            // With no network, no request is made, but the same rollback and error view as the
            // failure path still apply.
            showTips("请检查网络")
            xRecyclerview.refreshComplete()
            xRecyclerview.loadMoreComplete()
            if (page>1) page--
            NetUtils.addErrorView(
                xRecyclerview,
                error_layout,
                error_but,1)
        }

    }

}
