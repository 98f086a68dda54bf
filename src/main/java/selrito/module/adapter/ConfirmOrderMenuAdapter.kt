/*
 * Shows a list of menu entries, each labelled with the "name" value of its map, and highlights one
 * entry as selected. The selection is kept in menuTag, keyed by position. The constructor and
 * notifyData reset it so that position 0 is selected, and itemChoose moves it. A tap on a row
 * first reports the row's position to the listener and then selects that row.
 */
package selrito.module.adapter

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

class ConfirmOrderMenuAdapter(private var context: Context, private var menuArr: ArrayList<HashMap<String, String>>) : RecyclerView.Adapter<ConfirmOrderMenuAdapter.menuViewHolder>() {
    var listener: OnRecyclerViewListener? = null

    // Selection state per position; the first entry starts selected
    private val menuTag = HashMap<Int, Boolean>()

    init {
        for (i in 0..menuArr.size - 1) {
            menuTag[i] = false
        }
        menuTag[0] = true
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): menuViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_confirmorder_menu, parent, false)
        return menuViewHolder(view)
    }

    override fun getItemCount(): Int = menuArr.size

    override fun onBindViewHolder(holder: menuViewHolder?, position: Int) {
        holder!!.itemIndex = position
        val item = menuArr[position]
        holder.menuName!!.text = item["name"]

        // Selected rows use main_color and all other rows use grey_43. The getColor overload that
        // takes a theme (passed as null here) exists only from API 23.
        if (menuTag[position]!!) {
            if (Build.VERSION.SDK_INT>=23){
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.main_color,null))
            } else {
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.main_color))
            }
        } else {
            if (Build.VERSION.SDK_INT>=23){
                holder!!.menuName!!.setTextColor(context.resources.getColor(R.color.grey_43,null))
            } else {
                holder!!.menuName!!.setTextColor(context.resources.getColor(R.color.grey_43))
            }
        }
    }

    fun notifyData(tArr:ArrayList<HashMap<String,String>>) {
        // Refills the list object that was passed to the constructor, rather than replacing it
        // with tArr.
        menuArr.clear()
        menuArr.addAll(tArr)

        menuTag.clear()
        for (i in 0..menuArr.size - 1) {
            menuTag[i] = false
        }
        // Any earlier selection is dropped, and the new list starts with its first entry selected.
        menuTag[0] = true

        notifyDataSetChanged()
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener) {
        listener = viewListener
    }

    inner class menuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var menuName: TextView? = null
        var parentLayout: LinearLayout? = null
        var itemIndex = -1


        init {
            menuName = itemView.findViewById(R.id.menuName)
            parentLayout = itemView.findViewById(R.id.parentLayout)
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The listener must be registered first: a null listener throws here before the
            // selection changes.
            listener!!.onItemClickListener(itemIndex)
            itemChoose(itemIndex)
        }
    }

    /**
     * Sets every flag to false and then sets only chooseItem. For example, choosing 2 in a list of
     * 4 gives false, false, true, false.
     */
    fun itemChoose(chooseItem: Int) {
        for (i in menuArr.indices) {
            menuTag[i] = false
        }
        menuTag[chooseItem] = true
        notifyDataSetChanged()
    }
}
