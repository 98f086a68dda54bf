/*
 * Lets the user pick a coupon and hands the choice back to the calling screen through setResult.
 * onCreate wires the toolbar buttons and builds the coupon RecyclerView over couponArr, then calls
 * getCouponArr. getCouponArr fetches coupons through TimeShareFuncLoader and switches between the
 * list and a reload panel. Tapping a row returns that coupon with "clearall" set to 0, and the
 * right button returns a null coupon with "clearall" set to 1. The back button finishes without
 * calling setResult, so the caller gets the default cancelled result. Tapping the reload panel
 * shows a progress dialog and fetches again.
 */
package sylevex.dalsania.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import sylevex.dalsania.module.adapter.TimeShareCouponAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.CouponModel

import io.reactivex.functions.Consumer

import retrofit2.HttpException

class TimeShareCouponActivity : BaseActivity() {
    private var timeShareLoader: TimeShareFuncLoader? = null
    /**
     * Shared with TimeShareCouponAdapter; click positions from the adapter index straight into
     * this list.
     */
    private var couponArr: ArrayList<CouponModel.DataBean.ListBean>? = null
    private var adapter: TimeShareCouponAdapter? = null
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_car_coupon)
        timeShareLoader = TimeShareFuncLoader(this)
        // Read under the key "orderId", which differs in case from the "orderid" key read by
        // PriceDetailActivity.
        orderId = intent.getStringExtra("orderId")

        findViewById<TextView>(R.id.titleView).text = "当前可用优惠券"
        findViewById<ImageView>(R.id.leftBtn).setImageResource(R.mipmap.btn_back)
        findViewById<ImageView>(R.id.leftBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.rightBtn).setImageResource(R.drawable.icon_cancel)
        findViewById<ImageView>(R.id.rightBtn).setOnClickListener(this)

        couponArr = ArrayList()
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.canCouponRecycler).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.canCouponRecycler).itemAnimator = DefaultItemAnimator()
        adapter = TimeShareCouponAdapter(this,couponArr!!)
        findViewById<RecyclerView>(R.id.canCouponRecycler).adapter = adapter
        adapter!!.addItemClickListener(object :OnRecyclerViewListener{
            // The position is used as an index into couponArr, so rows must stay in list order.
            // The ListBean is stored with putSerializable under "coupon", next to "clearall" 0.
            override fun onItemClickListener(position: Int) {
                val result = Intent()
                val mBundle = Bundle()
                mBundle.putInt("clearall", 0)
                mBundle.putSerializable("coupon",couponArr!![position])
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            override fun onItemViewClickListener(position: Int) {}
            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }
        })
        getCouponArr()
        findViewById<LinearLayout>(R.id.reloadLayout).setOnClickListener(this)
    }

    override fun onClickListener(p0: View) {
        when(p0.id){
            R.id.reloadLayout->{
                showProgressDialog("重新加载中..")
                getCouponArr()
            }
            R.id.rightBtn->{
                // Returns with no coupon selected and the clear flag set
                val result = Intent()
                val mBundle = Bundle()
                mBundle.putInt("clearall", 1)
                mBundle.putSerializable("coupon",null)
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            R.id.leftBtn->finish()
        }
    }

    private fun getCouponArr(){
        // Only a response with code "10000" is read as data. Any other code shows cm.message as a
        // tip and leaves both views' visibility unchanged.
        val couponsDisposable = timeShareLoader!!.getCoupons().subscribe(Consumer<CouponModel> { cm: CouponModel ->
            if ("10000" == cm.code) {
                // A non-empty result is appended to couponArr and then shown, with the reload
                // panel hidden. An empty result shows the reload panel in place of the list, so
                // the user can retry.
                if(cm.data.list.size>0){
                    couponArr!!.addAll(cm.data.list!!)
                    adapter!!.notifyDataSetChanged()
                    if(couponArr!!.size>0){
                        findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.canCouponRecycler).visibility = View.VISIBLE
                    }
                    else{
                        findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.canCouponRecycler).visibility = View.GONE
                    }
                }else{
                    findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.canCouponRecycler).visibility = View.GONE
                }
            } else {
                showTips(cm.message)
            }
            // Closes the dialog opened by a reload tap. The first load from onCreate also reaches
            // this call.
            hideProgressDialog()
        }, Consumer<Throwable> { t: Throwable ->
            if (t is HttpException) {
                val responseBody = t.response().errorBody()
                val errmsg = responseBody!!.string()
                showTips(errmsg.toString())
            }
            findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.canCouponRecycler).visibility = View.GONE
            hideProgressDialog()
        })
        addDisposable(couponsDisposable)
    }
}
