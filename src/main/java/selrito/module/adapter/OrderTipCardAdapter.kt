/*
 * Shows one row per map in tipCardsArr, pairing the map's "name" text with an icon chosen from its
 * "type" value. The adapter offers no method to replace the list, so only RecyclerView's own
 * rebinding refreshes the rows.
 */
package selrito.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R

class OrderTipCardAdapter(private var context: Context, private var tipCardsArr: ArrayList<HashMap<String,String>>): RecyclerView.Adapter<OrderTipCardAdapter.ItemViewHolder>() {
    val imgs = arrayOf(R.mipmap.icon_logo_cc,R.mipmap.icon_logo_cc,R.mipmap.icon_logo_cc)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OrderTipCardAdapter.ItemViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.item_tipcard,parent,false)
        return ItemViewHolder(item)
    }

    override fun getItemCount(): Int {
        return tipCardsArr.size
    }

    /**
     * holder!! throws if RecyclerView passes null, and a missing "name" key gives the row a null
     * text.
     */
    override fun onBindViewHolder(holder: OrderTipCardAdapter.ItemViewHolder?, position: Int) {
        val itemMap = tipCardsArr.get(position)
        holder!!.tipTypeName.text = itemMap.get("name")
        // With the literal on the left, a missing "type" key simply falls through to the
        // icon_logo_cc default; only "0" and "1" select the other two icons.
        if ("0" == itemMap.get("type")) {
            holder.tipTypeImg.setImageResource(R.mipmap.icon_logo_didi)
        }else if ("1" == itemMap.get("type")) {
            holder.tipTypeImg.setImageResource(R.mipmap.icon_logo_sq)
        }else {
            holder.tipTypeImg.setImageResource(R.mipmap.icon_logo_cc)
        }
    }


    inner class ItemViewHolder : RecyclerView.ViewHolder{
        var tipTypeName: TextView
        var tipTypeImg: ImageView
        constructor(itemView: View):super(itemView) {
            this.tipTypeName = itemView.findViewById<View>(R.id.tipTypeName) as TextView
            this.tipTypeImg = itemView.findViewById<View>(R.id.tipTypeImg) as ImageView
        }
    }
}
