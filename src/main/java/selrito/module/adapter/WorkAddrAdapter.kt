/*
 * Lists company sites by name and address in a RecyclerView and narrows them by a text query
 * through Filterable. mFilterList keeps the list given to the constructor as the unfiltered
 * source. companySiteArr is the list currently shown, and publishResults replaces it. Binding and
 * clicks both read companySiteArr, so a tap reports the site at that position of the filtered list
 * to the listener set through addItemClickListener.
 */
package selrito.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerFIlterListener

import java.util.ArrayList

import selrito.module.model.CompanySitesModel

/**
 * 工作地址adapter
 */
class WorkAddrAdapter(private val context: Context, private var companySiteArr: ArrayList<CompanySitesModel.DataBean>): RecyclerView.Adapter<WorkAddrAdapter.ItemViewHolder>(),Filterable{
    var listener: OnRecyclerFIlterListener? = null
    /**
     * Captured in init as the full list; filtering always searches it rather than the narrowed
     * companySiteArr, so a shorter query brings rows back.
     */
    private val mFilterList: ArrayList<CompanySitesModel.DataBean>

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var itemIndex = -1
        var itemTitle : TextView? = null
        var itemDesc : TextView? = null
        var parentLayout : RelativeLayout? = null
        init {
            itemTitle = itemView.findViewById(R.id.itemTitle) as TextView
            itemDesc = itemView.findViewById(R.id.itemDesc) as TextView
            parentLayout = itemView.findViewById(R.id.parentLayout) as RelativeLayout
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Sends the model rather than the index, because after filtering the positions refer
            // to the filtered list and not the full one.
            listener!!.onItemClickListener(companySiteArr!![itemIndex])
        }

    }
    init {
        mFilterList = companySiteArr
    }
    override fun getItemCount(): Int {
       return companySiteArr!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {
        holder!!.itemIndex=position
        holder.itemTitle!!.text=companySiteArr!![position].name
        holder.itemDesc!!.text=companySiteArr!![position].address
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder? {
        val view= LayoutInflater.from(context).inflate(R.layout.item_workaddr,parent,false)
        return ItemViewHolder(view)
    }

    override fun getFilter(): Filter {

        val mFilter = object:Filter(){
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                    //创建过滤后的集合
                val charString = charSequence.toString()
                var result = mFilterList
                // An empty query gives back the full list, so clearing the search box shows every
                // site again.
                if (charString.length == 0) {
                    result=mFilterList
                } else {
                    val filteredList = java.util.ArrayList<CompanySitesModel.DataBean>()
                    for (index in mFilterList!!) {
                        // Case-sensitive substring match on address or name; for example, the
                        // query "East" keeps a site named "East Gate" but not "east gate".
                        if (index.address.contains(charString)||index.name.contains(charString)) {
                            filteredList.add(index)
                        }
                    }
                    result = filteredList
                }


                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // Filter delivers this on the UI thread; swapping the shown list and refreshing
                // everything redraws the rows from the new results.
                this@WorkAddrAdapter.companySiteArr = filterResults!!.values as java.util.ArrayList<CompanySitesModel.DataBean>
                notifyDataSetChanged()
            }
        }
        return mFilter
    }

    fun addItemClickListener(viewListener: OnRecyclerFIlterListener){
        listener=viewListener
    }
}
