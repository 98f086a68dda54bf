/*
 * Lists SelriToCouponModel entries, showing each one's end date with a fixed suffix and its amount
 * after a yuan sign. Every row shows the same description text, which is set once when its holder
 * is created. A tap passes the row's bound position to the listener registered through
 * addItemClickListener. No selection state is kept.
 */
package selrito.module.adapter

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

import selrito.module.model.SelriToCouponModel

class SelriToCouponAdapter(context: Context, couponArr: ArrayList<SelriToCouponModel>): RecyclerView.Adapter<SelriToCouponAdapter.ItemViewHolder>() {
    var listener: OnRecyclerViewListener? = null
    var context: Context? = context
    var couponArr: ArrayList<SelriToCouponModel>? = couponArr

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {
        couponArr!![position].apply {
            holder!!.couponTime!!.text = "${endDate}截止"

            // The dash placeholder appears only when the string form of couponMoney is empty.
            // Otherwise, for example, 20 shows as ¥20.
            if (!TextUtils.isEmpty(couponMoney.toString())) {
                holder.couponPrice!!.text = "¥$couponMoney"
            } else {
                holder.couponPrice!!.text = "¥ -"
            }
        }
        // Set on every bind because holders are reused, so onClick reports the position currently
        // shown.
        holder!!.index = position
    }

    override fun getItemCount(): Int = couponArr!!.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder? {
        val view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false)
        return ItemViewHolder(view)
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener) {
        listener = viewListener
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var index = -1
        var couponPrice: TextView? = null
        var couponTime: TextView? = null
        var couponDesc: TextView? = null
        var parentLayout: LinearLayout? = null

        init {
            couponPrice = itemView.findViewById(R.id.couponPrice)
            couponTime = itemView.findViewById(R.id.couponTime)
            couponDesc = itemView.findViewById(R.id.couponDesc)
            // Set here rather than in onBindViewHolder because the text is the same for every
            // coupon.
            couponDesc!!.text = "网约车优惠券"
            parentLayout = itemView.findViewById(R.id.parentLayout)
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Throws if no listener was registered before the tap.
            listener!!.onItemClickListener(index)
        }
    }
}
