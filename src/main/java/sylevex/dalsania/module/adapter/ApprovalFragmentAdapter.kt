/*
 * Supplies one ViewPager page per car in carsArr by inflating item_approval and filling it with
 * the car's image, name, plate, charge, range and prices. instantiateItem adds each page view to
 * the container and returns that same view as the page key, which isViewFromObject matches by
 * equality and destroyItem removes. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page from carsArr.
 */
package sylevex.dalsania.module.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdatro.shandong.R

import sylevex.dalsania.module.dialog.RuleDialog
import sylevex.dalsania.module.model.ParkToCarsModel

import java.math.BigDecimal
import java.math.RoundingMode
import dalrinex.evs.sgcc.com.httpmodule.IConfig

class ApprovalFragmentAdapter(private var context: Context, private var carsArr: ArrayList<ParkToCarsModel.DataBean>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return carsArr.size
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_approval, container, false)
        val image = view.findViewById(com.selroza.dns.R.id.image) as ImageView
        val car_name = view.findViewById(R.id.car_name) as TextView
        val car_licenseplate = view.findViewById(R.id.car_licenseplate) as TextView
        val car_zuowei = view.findViewById(R.id.car_zuowei) as TextView
        val car_mileage = view.findViewById(R.id.car_mileage) as TextView
        val car_money = view.findViewById(R.id.car_money) as TextView

        container!!.addView(view)

        val options = RequestOptions()
                .placeholder(R.mipmap.car)
                .error(R.mipmap.car)
        // Glide shows the car mipmap while the image loads and again if the load fails; the image
        // path comes from categoryImg passed through IConfig.serverUrl.
        Glide.with(context).load(IConfig.serverUrl("https://203.0.113.10:18086/${carsArr[position].categoryImg}")).apply(options).into(image)
        car_name.text = carsArr[position].categoryName
        car_licenseplate.text = carsArr[position].carNum
        // dianliang is treated as a fraction, so a value of 0.8567 becomes 85.67 after multiplying
        // by 100 and rounding half-up to two places.
        car_zuowei.text = "剩余电量约${BigDecimal(carsArr[position].dianliang.toDouble()*100).setScale(2, RoundingMode.HALF_UP).toString()}%"
        car_mileage.text = "续航：${carsArr[position].carLife}公里"
        // kmsPrice is added to each of the three rates: per minute, daily and night.
        car_money.text = "${carsArr[position].minutePrice}元/分钟+${carsArr[position].kmsPrice}元/公里;\n日租：${carsArr[position].dayRentPrice}元/日+${carsArr[position].kmsPrice}元/公里；\n夜租：${carsArr[position].nightRentPrice}元/(18:00~9:00)+${carsArr[position].kmsPrice}元/公里；"
        car_money.setOnClickListener {
            RuleDialog(context).show()
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view that instantiateItem returned for this position.
        container!!.removeView(`object` as View)
    }
}
