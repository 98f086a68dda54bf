/*
 * Shows the details of one rental order passed in from the list screen and links to customer
 * service and the price breakdown. onCreate reads the order from the "item" extra. initDate then
 * copies each field into its view, using "-" when StringUtil.isNullOrEmptyPlus reports the field
 * as empty. onClickListener uses the same item to open the price screen.
 */
package sylevex.dalsania.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity

import sylevex.dalsania.module.model.OrderListModel

import kotlinx.android.synthetic.main.activity_order_list_detail.*

import dalsania.module.gutil.StringUtil
import dalsania.module.gutil.TimeUtils

/**
 * 订单详情
 */
class OrderListDetailActivity:BaseActivity() {

    /**
     * Set once in onCreate; every use asserts it is non-null, so the launching intent must carry
     * an "item" extra, as OrderListActivity does.
     */
    private var item:OrderListModel.DataBean.ListBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list_detail)
        titleView.text="订单详情"
        leftBtn.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)
        item=intent.getSerializableExtra("item") as OrderListModel.DataBean.ListBean?
        tvt_service.setOnClickListener(this)

        // Runs after item is read, because initDate dereferences it.
        initDate()
        tvt_pay_type.setOnClickListener(this)
    }

    private fun initDate(){
        tvt_operator_name.text="鲁e行"
        if (!StringUtil.isNullOrEmptyPlus(item!!.orderno)){
            tvt_order_num.text=item!!.orderno
        }else {
            tvt_order_num.text="-"
        }

        // The range shows "-" only when both dates are empty; if just one date is set, both are
        // still passed to TimeUtils.format.
        if(StringUtil.isNullOrEmptyPlus(item!!.createdate.toString())&&
            StringUtil.isNullOrEmptyPlus(item!!.returnvehicledate.toString())){
            tvt_tate.text="-"
        }else{
            tvt_tate.text=StringBuilder().append(TimeUtils.format(item!!.createdate,"yyyy-MM-dd HH:mm")).append('~')
                .append(TimeUtils.format(item!!.returnvehicledate,"yyyy-MM-dd HH:mm")).toString()
        }

        if (!StringUtil.isNullOrEmptyPlus(item!!.rentParkName)){
            tvt_rent_car.text=item!!.rentParkName
        }else {
            tvt_rent_car.text="-"
        }

        if (!StringUtil.isNullOrEmptyPlus(item!!.returnParkName)){
            tvt_back_car.text=item!!.returnParkName
        }else {
            tvt_back_car.text="-"
        }

        if(!StringUtil.isNullOrEmptyPlus(item!!.mileage.toString())){
            // Mileage is shown with a " KM" suffix, e.g. 12 becomes "12 KM".
            tvt_money_style.text=StringBuilder().append(item!!.mileage).append(" KM").toString()
        }else {
            tvt_money_style.text="-"
        }

        if (!StringUtil.isNullOrEmptyPlus(item!!.payModeName)){
            tv_orderType.text=item!!.payModeName
        }else{
            tv_orderType.text="-"
        }

        if (!StringUtil.isNullOrEmptyPlus(item!!.modelname)){
            tvt_model.text=item!!.modelname
        }else{
            tvt_model.text="-"
        }

        if (!StringUtil.isNullOrEmptyPlus(item!!.plateNumber)){
            tvt_car_number.text=item!!.plateNumber
        }else{
            tvt_car_number.text="-"
        }
        // The cost gets a "¥ " prefix; an empty cost shows "￥0" instead of "-".
        if(!StringUtil.isNullOrEmptyPlus(item!!.ordercost.toString())){
            tvt_pay_type.text=StringBuilder().append("¥ ").append(item!!.ordercost).toString()
        }else{
            tvt_pay_type.text="￥0"
        }

        if(!StringUtil.isNullOrEmptyPlus(item!!.paymentdate.toString())){
            tvt_pay_time.text=TimeUtils.format(item!!.paymentdate,"yyyy-MM-dd HH:mm").toString()
        }else{
            tvt_pay_time.text="-"
        }
    }

    override fun onClickListener(v: View) {
        when(v.id){
            R.id.leftBtn->this.finish()

            R.id.tvt_service -> { //客服热线
                // Passes a bundled asset page to Cordova_SecondActivity under the "url" extra.
                val intent = Intent(this, Cordova_SecondActivity::class.java)
                intent.putExtra("url", "file:///android_asset/www/views/MyServer/index.html")
                startActivity(intent)
            }
            R.id.tvt_pay_type->{
                var bundle= Bundle()
                // Tapping the cost opens the price breakdown for this order, with the id sent as a
                // string under "orderid".
                bundle.putString("orderid",item!!.id.toString())
                val mIntent = Intent(this, OrderPriceDetailActivity::class.java)
                mIntent.putExtras(bundle)
                this@OrderListDetailActivity.startActivity(mIntent)
            }

        }
    }

}
