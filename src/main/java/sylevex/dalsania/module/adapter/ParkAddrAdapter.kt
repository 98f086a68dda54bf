/*
 * Lists company site entries by name and position in a RecyclerView, lets the user narrow them
 * with a text query through Filterable, and reports a tapped entry to a listener. Each filter
 * result replaces the displayed list companySiteArr. mFilterList keeps the list given at
 * construction, so every query filters the full set rather than the previous result. A tap on a
 * row's parentLayout reaches onClick, which finds the entry by the index stored at bind time and
 * hands it to the listener.
 */
package sylevex.dalsania.module.adapter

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
import com.evtevia.evs.dalrinex.utils.OnRecyclerParkFIlterListener

import sylevex.dalsania.module.model.CarWDBarnchModel

import java.util.ArrayList

class ParkAddrAdapter(
    private var context: Context,
    private var companySiteArr: ArrayList<CarWDBarnchModel.DataBean>
) : RecyclerView.Adapter<ParkAddrAdapter.ItemViewHolder>(), Filterable {

    var listener: OnRecyclerParkFIlterListener? = null
    /**
     * Starts as the same list object as companySiteArr and is never reassigned, so it stays the
     * unfiltered source for every query.
     */
    private var mFilterList = companySiteArr

    override fun getItemCount(): Int {

        return companySiteArr.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {

        // Stored so that onClick can find the entry this recycled row currently shows.
        holder!!.itemIndex = position
        holder.itemTitle!!.text = companySiteArr[position].name
        holder.itemDesc!!.text = companySiteArr[position].position
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder? {

        val view = LayoutInflater.from(context).inflate(
            R.layout.item_workaddr, parent, false
        )
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var itemIndex: Int = -1
        var itemTitle: TextView? = null
        var itemDesc: TextView? = null
        var parentLayout: RelativeLayout? = null

        init {

            itemTitle = itemView.findViewById(R.id.itemTitle)
            itemDesc = itemView.findViewById(R.id.itemDesc)

            parentLayout = itemView.findViewById(R.id.parentLayout)
            parentLayout!!.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            // addItemClickListener must be called before any tap, because listener is dereferenced
            // with !!. The entry is taken from the currently displayed list, which may be a
            // filtered one.
            listener!!.onItemClickListener(companySiteArr[itemIndex])


        }
    }

    override fun getFilter(): Filter {

        var mFilter = object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {

                val charString = charSequence.toString()
                val resultList: ArrayList<CarWDBarnchModel.DataBean>
                // An empty query returns the whole source list, which restores the unfiltered
                // view.
                if (charString.isEmpty()) {
                    resultList = mFilterList
                } else {
                    val filteredList = ArrayList<CarWDBarnchModel.DataBean>()

                    // keep entries whose position or name contains the query
                    for (model: CarWDBarnchModel.DataBean in mFilterList) {
                        // Uses a case-sensitive substring test on either field; for the query
                        // "Gate", an entry named "North Gate" is kept.
                        if (model.position.contains(charString) || model.name.contains(charString)) {



                            filteredList.add(model)
                        }
                    }

                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, filterResults: FilterResults?) {

                // Swapping the list reference and calling notifyDataSetChanged redraws every row,
                // and getItemCount then reports the filtered size.
                companySiteArr = filterResults!!.values as ArrayList<CarWDBarnchModel.DataBean>
                    notifyDataSetChanged()
            }
        }
        return mFilter
    }

    fun addItemClickListener(viewListener: OnRecyclerParkFIlterListener) {

        listener = viewListener
    }
}
