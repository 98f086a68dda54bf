/*
 * Renders a price breakdown as a RecyclerView list, one row per PriceDetailModel.DataBean, showing
 * its type text and its price followed by the yuan character. Rows are display-only: the holder
 * looks up parentLayout and records itemIndex but attaches no click listener.
 */
package sylevex.dalsania.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.galdatro.shandong.R

import sylevex.dalsania.module.model.PriceDetailModel

import java.util.ArrayList

class PriceDetailAdapter(

    private var context: Context,
    private var addrArr: ArrayList<PriceDetailModel.DataBean>

) : RecyclerView.Adapter<PriceDetailAdapter.addrViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): addrViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pricedetail, parent, false)
        return addrViewHolder(view)
    }

    override fun getItemCount(): Int {
        return addrArr.size
    }

    override fun onBindViewHolder(holder: addrViewHolder?, position: Int) {

        holder!!.itemTitle!!.text = addrArr[position].typeText
        // A price of 12.5 displays as 12.5元, since the value is inserted as its string form
        // without any formatting.
        holder.itemPrice!!.text = "${addrArr[position].price}元"
        holder.itemIndex = position
    }

    /**
     * Child views are found once in init and reused each time the row is rebound to another
     * position.
     */
    inner class addrViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

        var itemIndex: Int = -1
        var itemTitle: TextView? = null
        var itemPrice: TextView? = null
        var parentLayout: LinearLayout? = null

        init {

            itemTitle = itemView.findViewById(R.id.itemTitle)
            itemPrice = itemView.findViewById(R.id.itemPrice)

            parentLayout = itemView.findViewById(R.id.parentLayout)

        }

    }


}
