/*
 * Shows the coupons usable for the order whose id arrives in the "orderId" intent extra, and
 * returns the user's decision through setResult. The result bundle always carries "clearall": 0
 * with the tapped coupon when a row is chosen, and 1 with a null coupon when the right button is
 * pressed. The caller can therefore tell a selection from a clearing even though both return
 * RESULT_OK. getCouponArr loads through SelriToFuncLoader into the list shared with the adapter
 * and switches between the list and the reload area. The reload area reruns getCouponArr.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_net_car_coupon.*

import selrito.module.adapter.SelriToCouponAdapter
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.model.SelriToCouponModel

import retrofit2.HttpException

/**
 * @desc APP优惠券页面
 */
class SelriToCouponActivity:BaseActivity(){

    private var orderLoader:SelriToFuncLoader?=null
    /**
     * Set from the intent in onCreate; the caller must supply "orderId", since the value is
     * assigned to a non-null String.
     */
    private var orderId:String = ""
    private var adapter:SelriToCouponAdapter?=null
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
     * how rows reach the screen.
     */
    private var couponArr:ArrayList<SelriToCouponModel>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_car_coupon)

        orderLoader = SelriToFuncLoader(this)
        orderId = intent.getStringExtra("orderId")

        (findViewById<View>(R.id.titleView) as TextView).text = "当前可用优惠券"

        (findViewById<View>(R.id.leftBtn) as ImageView).setImageResource(R.mipmap.btn_back)
        (findViewById<View>(R.id.leftBtn) as ImageView).setOnClickListener(this)

        (findViewById<View>(R.id.rightBtn) as ImageView).setImageResource(R.drawable.icon_cancel)
        (findViewById<View>(R.id.rightBtn) as ImageView).setOnClickListener(this)

        couponArr = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        canCouponRecycler.layoutManager = layoutManager
        canCouponRecycler.itemAnimator = DefaultItemAnimator()
        adapter = SelriToCouponAdapter(this,couponArr!!)
        canCouponRecycler.adapter = adapter
        adapter!!.addItemClickListener(object :OnRecyclerViewListener{
            override fun onItemClickListener(position: Int) {
                val result = Intent()
                val mBundle = Bundle()
                // A value of 0 marks a real selection; the right button sends 1 with no coupon.
                mBundle.putInt("clearall",0)
                mBundle.putSerializable("coupon",couponArr!![position])
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }

            override fun onItemViewClickListener(position: Int) {

            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }
        })
        getCouponArr()
        reloadLayout.setOnClickListener(this)
    }

    override fun onClickListener(view: View) {
        when(view.id){
            R.id.leftBtn -> finish()
            R.id.reloadLayout -> {
                // The dialog shown for each retry is hidden by whichever consumer of getCouponArr
                // runs.
                showProgressDialog("重新加载中..")
                getCouponArr()
            }
            R.id.rightBtn ->{
                val result =Intent()
                val mBundle =Bundle()
                // The coupon key is present but null, so the caller has to check "clearall" and
                // not the result code to see that the coupon was removed.
                mBundle.putInt("clearall",1)
                mBundle.putSerializable("coupon",null)
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    private fun getCouponArr(){
        // The response is a plain list of coupon models, with no status code, so success is judged
        // only by its size.
        val couponsDisposable = orderLoader!!.getCanCouponArr(orderId)
                .subscribe(Consumer {
                    // A non-empty response is appended and shown; for example, three returned
                    // coupons make the list visible and hide the reload area, while zero coupons
                    // leave only the reload area visible.
                    if(it.size>0){
                        couponArr!!.addAll(it)
                        adapter!!.notifyDataSetChanged()
                        if(couponArr!!.size>0){
                            reloadLayout.visibility = View.GONE
                            canCouponRecycler.visibility = View.VISIBLE
                        }else{
                            reloadLayout.visibility = View.VISIBLE
                            canCouponRecycler.visibility = View.GONE
                        }
                    }else{
                        reloadLayout.visibility = View.VISIBLE
                        canCouponRecycler.visibility = View.GONE
                    }

                    hideProgressDialog()
                },
                        Consumer {
                            // For HTTP errors the raw error body text is shown as a tip; any other
                            // throwable shows no tip but still switches to the reload area.
                            if (it is HttpException) {
                                showTips(it.response().errorBody()!!.string())
                            }
                            reloadLayout.visibility = View.VISIBLE
                            canCouponRecycler.visibility = View.GONE
                            hideProgressDialog()
                        })
        // Registered with BaseActivity like the loader call in the other screens.
        addDisposable(couponsDisposable)
    }
}
