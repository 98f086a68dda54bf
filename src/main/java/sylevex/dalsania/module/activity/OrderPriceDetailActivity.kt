/*
 * Shows two lists for one order, identified by the "orderid" extra: per-item price rows from one
 * request, and a summary of payable, paid and coupon amounts built from a second request. Both
 * requests go through mLoader and their subscriptions are registered with addDisposable. On
 * success, each callback fills a backing list in place and notifies the adapter that wraps that
 * same list. A response code of "10000" counts as success; any other code leaves the item list as
 * it was and hides the summary section.
 */
package sylevex.dalsania.module.activity

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration

import sylevex.dalsania.module.adapter.PriceDetailAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.OrderPriceDetailModel
import sylevex.dalsania.module.model.PriceDetailModel

import kotlinx.android.synthetic.main.activity_order_price_detail.*

import java.util.ArrayList

class OrderPriceDetailActivity: BaseActivity() {
    private lateinit var mLoader: TimeShareFuncLoader

    /**
     * Set from the "orderid" extra in onCreate and passed unchanged to both loader requests.
     */
    private var orderID: String = ""
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_price_detail)

        orderID=intent.getStringExtra("orderid")


        findViewById<TextView>(R.id.titleView).text = "明细"
        findViewById<ImageView>(R.id.leftBtn).setImageResource(R.mipmap.btn_back)
        // Back-button clicks reach onClickListener, which finishes the activity.
        findViewById<ImageView>(R.id.leftBtn).setOnClickListener(this)

        mLoader = TimeShareFuncLoader(this)

        pricedetail()
        orderPricedetail()

        // Each adapter keeps a reference to its backing list, so the fetch callbacks change these
        // lists in place instead of replacing them, then call notifyDataSetChanged.
        addrArr = ArrayList<PriceDetailModel.DataBean>()
        val layoutManager = LinearLayoutManager(this)
        priceRecycler.layoutManager = layoutManager
        priceRecycler.itemAnimator = DefaultItemAnimator()
        priceRecycler.addItemDecoration(DividerDecoration(this))
        adapter = PriceDetailAdapter(this, addrArr)
        priceRecycler.adapter = adapter

        priceArr = ArrayList<PriceDetailModel.DataBean>()
        val layoutManager1 = LinearLayoutManager(this)
        payRecycler.layoutManager = layoutManager1
        payRecycler.itemAnimator = DefaultItemAnimator()
        payRecycler.addItemDecoration(DividerDecoration(this))
        priceadapter = PriceDetailAdapter(this, priceArr)
        payRecycler.adapter = priceadapter
    }
    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.leftBtn -> {
                finish()
            }
        }
    }

    /**
     * Shows the per-item rows from getPriceDetail; addrArr is its backing list.
     */
    private lateinit var adapter: PriceDetailAdapter
    private lateinit var addrArr: ArrayList<PriceDetailModel.DataBean>

    /**
     * Shows the three summary rows from getOrderPriceDetail; priceArr is its backing list.
     */
    private lateinit var priceadapter: PriceDetailAdapter
    private lateinit var priceArr: ArrayList<PriceDetailModel.DataBean>

    /**
     * Replaces the item rows with the response data when the code is "10000". The progress dialog
     * is hidden on every outcome, and a failed request also shows a load-failed tip.
     */
    private fun pricedetail() {
        val priceDetailDisposable = mLoader.getPriceDetail(orderID)
                .subscribe({
                    if("10000" == it.code){

                        // Clearing before addAll keeps a repeated response from duplicating rows.
                        addrArr.clear()
                        addrArr.addAll(it.data)

                        adapter.notifyDataSetChanged()
                    }
                    hideProgressDialog()
                }, {
                    hideProgressDialog()
                    showTips("加载失败")
                })
        addDisposable(priceDetailDisposable)
    }

    /**
     * On "10000", builds three DataBean rows in a fixed order: order amount, actual paid amount,
     * coupon amount. Any other code sets the list and its title to INVISIBLE, so they keep their
     * space in the layout.
     */
    private fun orderPricedetail() {
        val orderPriceDetailDisposable = mLoader.getOrderPriceDetail(orderID)
                .subscribe({ itt : OrderPriceDetailModel ->
                    if("10000" == itt.code){
                        val em = PriceDetailModel.DataBean()
                        em.typeText = "订单金额"
                        em.price = itt.data.payableAmount

                        val em1 = PriceDetailModel.DataBean()
                        em1.typeText = "实付金额"
                        em1.price = itt.data.actualPaidAmount

                        val em2 = PriceDetailModel.DataBean()
                        em2.typeText = "优惠券金额"
                        em2.price = itt.data.couponAmount

                        // Rows are appended without clearing, so each success adds three rows;
                        // onCreate starts this request once.
                        priceArr.add(em)
                        priceArr.add(em1)
                        priceArr.add(em2)

                        priceadapter.notifyDataSetChanged()
                    }else{
                        payRecycler.visibility = View.INVISIBLE
                        payTitle.visibility = View.INVISIBLE
                    }
                    hideProgressDialog()
                }, {
                })
        addDisposable(orderPriceDetailDisposable)
    }
}
