/*
 * Lists AuditorsModel.DataBean entries in a RecyclerView using the item_common_text row layout,
 * showing each entry's auditorName. The bound position is kept in the holder. Tapping the parent
 * layout reports that position to the listener set via addItemClickListener or the public listener
 * field.
 */
package selrito.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import selrito.module.model.AuditorsModel

class AuditPlayerAdapter(context:Context,reasonArr:ArrayList<AuditorsModel.DataBean>):RecyclerView.Adapter<AuditPlayerAdapter.ItemViewHolder>() {

    var context:Context?=null
    /**
     * Holds the caller's auditor list by reference, not a copy, and its current size is the row
     * count.
     */
    var reasonArr:ArrayList<AuditorsModel.DataBean>?=null
    var listener: OnRecyclerViewListener?=null

    init {
        this.context=context
        this.reasonArr=reasonArr
    }

    override fun getItemCount(): Int =reasonArr!!.size

    override fun onBindViewHolder(holder: AuditPlayerAdapter.ItemViewHolder?, position: Int) {
        // This is rewritten on each bind because holders are recycled, so a click reports the row
        // currently displayed.
        holder!!.itemIndex=position
        holder.itemValue!!.text=reasonArr!![position].auditorName
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AuditPlayerAdapter.ItemViewHolder? {
        val iniflate=LayoutInflater.from(context).inflate(R.layout.item_common_text,parent,false)
        return ItemViewHolder(iniflate)
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener){
        this.listener=viewListener
    }

    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener{


        var itemValue: TextView? = null
        var parentLayout: LinearLayout? = null
        var itemIndex = -1

        init {
            this.itemValue = itemView.findViewById(R.id.itemValue)
            this.parentLayout = itemView.findViewById(R.id.parentLayout)
            // The holder itself is the click handler, so each tap reaches onClick with the index
            // from the latest bind.
            this.parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            listener!!.onItemClickListener(itemIndex)
        }

    }
}
