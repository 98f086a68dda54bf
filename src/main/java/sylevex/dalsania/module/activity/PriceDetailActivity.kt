/*
 * Shows the price breakdown for one order, using the id passed in the intent extra "orderid".
 * onCreate opens a progress dialog and starts the request through TimeShareFuncLoader. It also
 * binds the RecyclerView to an ArrayList that it shares with PriceDetailAdapter. The response is
 * copied into that same list and the adapter is notified, so the list object is never replaced.
 * Either callback of the request closes the progress dialog.
 */
package sylevex.dalsania.module.activity

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration

import sylevex.dalsania.module.adapter.PriceDetailAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.PriceDetailModel

class PriceDetailActivity : BaseActivity() {
    private var mLoader: TimeShareFuncLoader? = null
    /**
     * Backing list handed to PriceDetailAdapter at creation; it must stay the same instance for
     * updates made in pricedetail to reach the adapter.
     */
    private var addrArr: ArrayList<PriceDetailModel.DataBean>? = null
    private var adapter: PriceDetailAdapter? = null
    private var orderID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_price_detail)
        findViewById<TextView>(R.id.titleView).text = "价格明细"
        findViewById<ImageView>(R.id.leftBtn).setImageResource(R.mipmap.btn_back)
        findViewById<ImageView>(R.id.leftBtn).setOnClickListener(this)

        orderID = intent.getStringExtra("orderid")

        mLoader = TimeShareFuncLoader(this)
        showProgressDialog("加载中...")
        pricedetail()
        addrArr = ArrayList()
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.priceRecycler).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.priceRecycler).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.priceRecycler).addItemDecoration(DividerDecoration(this))
        adapter = PriceDetailAdapter(this, addrArr!!)
        findViewById<RecyclerView>(R.id.priceRecycler).adapter = adapter
    }

    override fun onClickListener(v: View) {
        when(v.id){
            R.id.leftBtn->finish()
        }
    }

    /**
     * Only a response whose code equals "10000" is read as data: its items replace the list
     * contents before the redraw. Any other code shows t.message as a tip and leaves the list as
     * it was.
     */
    private fun pricedetail(){
        val priceDetailDisposable = mLoader!!.getPriceDetail(orderID).subscribe({ t: PriceDetailModel ->
            if ("10000" == t.code) {
                addrArr!!.clear()
                addrArr!!.addAll(t.data)
                adapter!!.notifyDataSetChanged()
            } else {
                showTips(t.message)
            }
            hideProgressDialog()
        }, { t: Throwable ->
            hideProgressDialog()
        })
        addDisposable(priceDetailDisposable)
    }
}
