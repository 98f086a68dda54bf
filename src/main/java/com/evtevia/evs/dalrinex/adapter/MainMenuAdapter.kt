/*
 * Binds a list of menu entries to the rows of a side menu, showing each entry's "name" text in the
 * main colour when selected and in grey otherwise. Selection is kept in menuTag, a map from
 * position to flag, and at construction position 0 is marked. Tapping a row first passes its index
 * to the registered listener, then itemChoose moves the highlight there and redraws every row.
 * addItemClickListener has to be called before any row is tapped, because onClick dereferences the
 * listener with !!.
 */
package com.evtevia.evs.dalrinex.adapter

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

/**
 * 左侧菜单栏适配器
 */
class MainMenuAdapter(private var context: Context, private var menuArr:ArrayList<HashMap<String,String>>) :RecyclerView.Adapter<MainMenuAdapter.menuViewHolder>() {

    /**
     * Set through addItemClickListener and called with the tapped row's position.
     */
    var listener: OnRecyclerViewListener? = null

    /**
     * Selection flag per position, with keys running from 0 through menuArr.size; onBindViewHolder
     * reads the flag for each bound position.
     */
    private var menuTag:HashMap<Int,Boolean> = HashMap()

    init {
        // Clears every flag, so only position 0 ends up selected and the first row starts
        // highlighted.
        for (i in 0..menuArr.size) {
            menuTag.put(i,false)
        }
        menuTag.put(0,true)
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MainMenuAdapter.menuViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.item_mainmenu,parent,false)
        return menuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuArr.size
    }

    override fun onBindViewHolder(holder: menuViewHolder?, position: Int) {
        // Stores the position so this holder's click handler can report which row was tapped.
        holder!!.itemIndex = position
        val item = menuArr.get(position)
        holder.menuName!!.text = item["name"]
        // From API 23 (M) the colour is read with the theme-aware getColor overload; older
        // versions use the single-argument form.
        if (menuTag.get(position)!!) {//选中文字颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.main_color,null))
            } else {
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.main_color))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.grey_43,null))
            } else {
                holder.menuName!!.setTextColor(context.resources.getColor(R.color.grey_43))
            }
        }
    }

    fun addItemClickListener(viewListener:OnRecyclerViewListener) {
        listener = viewListener
    }

    //设置选中效果
    fun itemChoose(chooseItem:Int) {
        // Clears every flag and then marks chooseItem, so choosing 2 leaves only key 2 true;
        // notifyDataSetChanged rebinds all rows so the previous highlight turns grey.
        for (i in 0..menuArr.size) {
            menuTag.put(i,false)
        }
        menuTag.put(chooseItem,true)
        notifyDataSetChanged()
    }

    inner class menuViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var menuName: TextView? = null
        var parentLayout: LinearLayout? = null
        var itemIndex:Int = -1
        init {
            menuName = itemView.findViewById(R.id.menuName) as TextView
            parentLayout = itemView.findViewById(R.id.parentLayout) as LinearLayout
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The listener hears the index before the highlight moves to that row.
            listener!!.onItemClickListener(itemIndex)
            itemChoose(itemIndex)
        }
    }
}
