/*
 * Lists ReasonArrModel.DataBean entries in a RecyclerView, showing each entry's reason text in a
 * one-field row. onBindViewHolder stores each row's position in its holder. A tap on the holder's
 * parent layout passes that position to the listener given to addItemClickListener, so the caller
 * can look the entry up in its own list.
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
import selrito.module.model.ReasonArrModel

class ApplyReasonAdapter(context: Context, reasonArr:ArrayList<ReasonArrModel.DataBean>): RecyclerView.Adapter<ApplyReasonAdapter.ItemViewHolder>() {

    var context:Context?=null
    var listener:OnRecyclerViewListener?=null
    /**
     * This is the same list object the caller passed in, and its size is the row count, so an
     * empty list shows no rows.
     */
    var reasonArr:ArrayList<ReasonArrModel.DataBean>?=null

    init {
        this.context=context
        this.reasonArr=reasonArr
    }

    override fun getItemCount(): Int =reasonArr!!.size

    override fun onBindViewHolder(holder: ApplyReasonAdapter.ItemViewHolder?, position: Int) {
        holder!!.itemIndex=position
        holder.itemValue!!.text=reasonArr!![position].reason
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ApplyReasonAdapter.ItemViewHolder? {
        val inflater=LayoutInflater.from(this.context).inflate(R.layout.item_appy_reason,parent,false)
        return ItemViewHolder(inflater)
    }

    fun addItemClickListener(viewListener:OnRecyclerViewListener){
        this.listener=viewListener
    }

    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener{

        var itemValue: TextView? = null
        var parentLayout:LinearLayout?=null
        var itemIndex=-1

        init {
            this.itemValue=itemView.findViewById(R.id.itemValue)
            this.parentLayout=itemView.findViewById(R.id.parentLayout)
            this.parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The listener is dereferenced with !!, so one must be set before rows can be tapped.
            listener!!.onItemClickListener(itemIndex)
        }
    }
}
