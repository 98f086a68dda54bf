/*
 * Shows a list of user types, each a map with "name" and "tag" entries, as a single-choice
 * RecyclerView where one row at a time is highlighted. The selected state lives in selectTag,
 * keyed by position. It starts on the first row in init, and notifyData resets it the same way. A
 * tap in a row's holder clears every flag, marks that row, redraws all rows with
 * notifyDataSetChanged and then passes the index to the listener registered through
 * addItemClickListener. onBindViewHolder reads the flag to pick the text colour and the selected
 * or unselected icon.
 */
package selrito.module.adapter

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import java.util.ArrayList
import java.util.HashMap

/**
 * 用户类型
 */
class UserTypeAdapter(private val context: Context, private val userTypeArr: ArrayList<HashMap<String, String>>): RecyclerView.Adapter<UserTypeAdapter.userTypeViewHolder>() {
    /**
     * Set through addItemClickListener; it must be set before any row is tapped, since onClick
     * dereferences it with !!.
     */
    var listener: OnRecyclerViewListener? = null

    //保存每一项是否被选中
    private val selectTag = HashMap<Int, Boolean>()

    init {
        for (i in userTypeArr.indices) {
            selectTag[i] = false
        }
        // The first row starts selected, e.g. three types give {0=true, 1=false, 2=false}.
        selectTag[0]=true
    }

    inner class userTypeViewHolder(itemView: View):RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Assigned in onBindViewHolder so onClick knows which row was tapped; it stays -1 until
         * the holder is first bound.
         */
        var itemIndex=-1
        var userType_pic:ImageView? = null
        var userType_name:TextView? = null
        var parentLayout:LinearLayout?=null

        init {
            userType_pic=itemView.findViewById(R.id.userType_pic) as ImageView
            userType_name=itemView.findViewById(R.id.userType_name) as TextView
            parentLayout=itemView.findViewById(R.id.parentLayout) as LinearLayout
            // The whole row layout receives the tap, not only the icon or the text.
            parentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            for (i in 0..userTypeArr.size) {
                selectTag[i] = false
            }
            selectTag[itemIndex] = true
            // A full refresh is needed because the row that was selected before may be anywhere
            // and must be redrawn as unselected.
            notifyDataSetChanged()
            listener!!.onItemClickListener(itemIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): userTypeViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.item_selrito_usertype,parent,false)
        return userTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userTypeArr.size
    }

    override fun onBindViewHolder(holder: userTypeViewHolder?, position: Int) {
        holder!!.itemIndex=position
        val itemMap=userTypeArr[position]
        holder.userType_name!!.text=itemMap["name"].toString()
        // "overtime" and "commute" get their own icons; any other tag, or no tag, falls back to
        // the auditcar icon.
        val typeTag=itemMap["tag"]
        val selected=selectTag[position]!!

        if(selected){
            // API 23 added the getColor overload that takes a theme; older devices use the
            // single-argument form.
            if(Build.VERSION.SDK_INT>=23){
                holder.userType_name!!.setTextColor(context.resources.getColor(R.color.black, null))
            }else{
                holder.userType_name!!.setTextColor(context.resources.getColor(R.color.black))
            }

            if(typeTag=="overtime"){
                holder.userType_pic!!.setImageResource(R.mipmap.icon_overtime_selected)
            }else if(typeTag=="commute"){
                holder.userType_pic!!.setImageResource(R.mipmap.icon_commute_selected)
            }else{
                holder.userType_pic!!.setImageResource(R.mipmap.icon_auditcar_selected)
            }
        }else{
            if(Build.VERSION.SDK_INT>=23){
                holder.userType_name!!.setTextColor(context.resources.getColor(R.color.grey_64,null))
            }else{
                holder.userType_name!!.setTextColor(context.resources.getColor(R.color.grey_64))
            }

            if(typeTag=="overtime"){
                holder.userType_pic!!.setImageResource(R.mipmap.icon_overtime_unselected)
            }else if(typeTag=="commute"){
                holder.userType_pic!!.setImageResource(R.mipmap.icon_commute_unselected)
            }else{
                holder.userType_pic!!.setImageResource(R.mipmap.icon_auditcar_unselected)
            }
        }
    }

    /**
     * Empties and refills the same list object given to the constructor, so the caller's list
     * changes too, then moves the selection back to the first row.
     */
    fun notifyData(tArr: ArrayList<HashMap<String,String>>){
        userTypeArr.clear()
        userTypeArr.addAll(tArr)
        selectTag.clear()
        for (i in userTypeArr.indices) {
            selectTag[i] = false
        }
        selectTag[0]=true
        notifyDataSetChanged()
    }

    fun addItemClickListener(viewListener: OnRecyclerViewListener){
        listener=viewListener
    }
}
