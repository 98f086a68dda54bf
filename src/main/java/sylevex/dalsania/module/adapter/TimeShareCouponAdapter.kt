/*
 * Shows a list of time-share rental coupons, one row per ListBean, with the coupon amount and end
 * date, and passes a tapped row's position to an OnRecyclerViewListener. The description label is
 * fixed text set once when each holder is created. The price, end time and index are rewritten on
 * every bind. onClick sends the position stored at bind time, so the receiver gets a position
 * rather than the coupon itself.
 */
package sylevex.dalsania.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import sylevex.dalsania.module.model.CouponModel

import java.util.ArrayList

class TimeShareCouponAdapter(

        context: Context,
        couponArr: ArrayList<CouponModel.DataBean.ListBean>
) : RecyclerView.Adapter<TimeShareCouponAdapter.ItemViewHolder>() {

    var context: Context? = context
    var couponArr: ArrayList<CouponModel.DataBean.ListBean>? = couponArr

    var listener: OnRecyclerViewListener? = null

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {

        val rowData = couponArr!![position]
        val endTime = rowData.endDate

        // The endDate value is shown as it is, followed by the deadline suffix.
        holder!!.couponTime!!.text = "${endTime}截止"


        val price = rowData.couponMoney

        // The dash placeholder is used only when the price's string form is empty; otherwise a
        // couponMoney of 20 shows as ¥20.
        if (!TextUtils.isEmpty(price.toString())) {

            holder.couponPrice!!.text = "¥" + price
        } else {

            holder.couponPrice!!.text = "¥ -"
        }


        holder.index = position
    }

    override fun getItemCount(): Int {


        return couponArr!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder? {

        val view = LayoutInflater.from(context).inflate(
                R.layout.item_coupon, parent, false)
        return ItemViewHolder(view)
    }


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var index: Int = -1
        var couponPrice: TextView? = null
        var couponTime: TextView? = null
        var couponDesc: TextView? = null

        var parentLayout: LinearLayout? = null

        init {

            couponPrice = itemView.findViewById(R.id.couponPrice)
            couponTime = itemView.findViewById(R.id.couponTime)
            couponDesc = itemView.findViewById(R.id.couponDesc)

            // Set in init rather than in bind because every row carries the same description.
            couponDesc!!.text = "分时租赁优惠券"

            parentLayout = itemView.findViewById(R.id.parentLayout)
            parentLayout!!.setOnClickListener(this)

        }

        override fun onClick(v: View?) {

            // addItemClickListener must be called first, because listener is dereferenced with !!.
            // The value sent is the position recorded by this row's most recent bind.
            listener!!.onItemClickListener(index)
        }
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener) {

        listener = viewListener
    }

}
