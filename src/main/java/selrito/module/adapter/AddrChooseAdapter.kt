/*
 * Shows a list of string maps as RecyclerView rows. Each row takes its title and snippet text from
 * the map at its position, and picks its icon from the map's "tag" entry. Each holder remembers
 * the position it was last bound to. A tap on its parent layout hands that position to the
 * listener stored through addItemClickListener, which has to be set before the first tap.
 */
package selrito.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

class AddrChooseAdapter(context: Context, addrArr: ArrayList<HashMap<String, String>>) : RecyclerView.Adapter<AddrChooseAdapter.addrViewHolder>() {

    private var context:Context?=null
    /**
     * Keeps the caller's list itself rather than a copy, so every count and bind reads its current
     * contents.
     */
    private var addrArr:ArrayList<HashMap<String, String>>?=null
    var listener:OnRecyclerViewListener?=null

    init {
        this.context=context
        this.addrArr=addrArr
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AddrChooseAdapter.addrViewHolder {
        val inflater= LayoutInflater.from(this.context).inflate(R.layout.item_addr_choose,parent,false)
        return addrViewHolder(inflater)
    }

    override fun getItemCount(): Int =addrArr!!.size

    override fun onBindViewHolder(holder: AddrChooseAdapter.addrViewHolder?, position: Int) {
        holder!!.itemTitle!!.text=addrArr!![position]["title"]
        holder.itemDesc!!.text=addrArr!![position]["snippet"]
        // Holders are reused across rows, so the position is rewritten on every bind to keep
        // clicks reporting the row now shown.
        holder.itemIndex=position
        // tag "1" marks the current location entry
        if (addrArr!![position]["tag"]=="1"){
            holder.localTag!!.setImageResource(R.mipmap.icon_map_tag)
        }else{
            // Any other tag value, including a missing key, gets the star icon.
            holder.localTag!!.setImageResource(R.mipmap.icon_star)
        }
    }

    fun addItemClickListener(viewListener:OnRecyclerViewListener){
        this.listener=viewListener
    }

    inner  class addrViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

        var localTag:ImageView?=null
        public var itemTitle:TextView?=null
        public var itemDesc:TextView?=null
        var parentLayout:RelativeLayout?=null
        public var itemIndex=-1

        init {
            this.localTag=itemView.findViewById(R.id.localTag)
            this.itemTitle=itemView.findViewById(R.id.itemTitle)
            this.itemDesc=itemView.findViewById(R.id.itemDesc)
            this.parentLayout=itemView.findViewById(R.id.parentLayout)
            this.parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only the parent layout's id is handled; a click from any other view does nothing.
            when(v!!.id){
                R.id.parentLayout->{
                    listener!!.onItemClickListener(itemIndex)
                }
            }
        }
    }
}
