/*
 * Binds a list of menu entries to the cards of the home page's top menu, each card showing the
 * entry's "name" text and an icon chosen from its "tag" value. onCreateViewHolder inflates a card,
 * and onBindViewHolder fills it and records its position in the holder. Tapping the card passes
 * that position to the listener set by addItemClickListener. No selection state is kept. The
 * listener must be set before any tap.
 */
package com.evtevia.evs.dalrinex.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

/**
 * 首页上部分菜单的适配器
 */
class MainTopMenuAdapter(private var context:Context, private var menuArr:ArrayList<HashMap<String,String>>):RecyclerView.Adapter<MainTopMenuAdapter.menuViewHolder>() {
    /**
     * Set by addItemClickListener and called with the tapped card's position.
     */
    var listener: OnRecyclerViewListener? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MainTopMenuAdapter.menuViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_topmenu,parent,false)
        return menuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuArr.size
    }

    override fun onBindViewHolder(holder: menuViewHolder?, position: Int) {
        // Kept so that onClick can report this card's position.
        holder!!.itemIndex = position
        val item = menuArr.get(position)
        holder.topmenu_title!!.text = item["name"]
        // Each entry must carry a "tag" key, since it is read with !!; its value selects the icon
        // drawable.
        holder.topmenu_pic!!.setImageResource(getPicRes(item["tag"]!!))
    }

    //根据菜单标识返回对应图标
    private fun getPicRes(tag: String): Int {
        // Default icon, returned for "lease_car" and for any tag the branches below do not list;
        // an unknown tag also gets icon_topmenu_5.
        var resId = R.mipmap.icon_topmenu_5
        when(tag) {
            "selrito" -> {
                resId = R.mipmap.icon_topmenu_1
            }
            "calease" -> {
                resId = R.mipmap.icon_topmenu_2
            }
            "obvira" -> {
                resId = R.mipmap.icon_topmenu_3
            }
            "chartered_car" -> {
                resId = R.mipmap.icon_topmenu_4
            }
            "lease_car" -> {
                resId = R.mipmap.icon_topmenu_5
            }
        }
        return resId
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener) {
        listener = viewListener
    }

    inner class menuViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener {
        var topmenu_title:TextView? = null
        var topmenu_pic:ImageView? = null
        var parentLayout:CardView? = null
        var itemIndex:Int = -1
        /**
         * Looks up the card's views once per holder and makes the whole card respond to taps.
         */
        init {
            topmenu_title = itemView.findViewById(R.id.topmenu_title) as TextView
            topmenu_pic = itemView.findViewById(R.id.topmenu_pic) as ImageView
            parentLayout = itemView.findViewById(R.id.parentLayout) as CardView
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only notifies the listener and changes nothing in the adapter.
            listener!!.onItemClickListener(itemIndex)
        }
    }

}
