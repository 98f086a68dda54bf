/*
 * Shows rental orders in a RecyclerView, one row per OrderListModel.DataBean.ListBean entry.
 * onBindViewHolder fills each row's text views from the entry at its position, puts "-" in place
 * of empty values, and records that position in the holder. Taps on two views of a row go through
 * the holder's onClick to the listener set by addItemClickListener, along with the recorded
 * position. addMore replaces or extends the backing list, depending on the page number.
 */
package sylevex.dalsania.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import sylevex.dalsania.module.model.OrderListModel

import dalsania.module.gutil.StringUtil
import dalsania.module.gutil.TimeUtils

//时租预约----订单列表
class OrderListAdapter(private var context: Context, private var timeAllOrders:ArrayList<OrderListModel.DataBean.ListBean> )
    : RecyclerView.Adapter<OrderListAdapter.ItemViewHolder>() {
    /**
     * onClick dereferences this with !!, so it must be set through addItemClickListener before a
     * tap on a row's clickable views is handled.
     */
    var listener: OnRecyclerViewListener? = null
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.gd_order_item,parent,false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = timeAllOrders.size


    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {
        // Holders are reused, so the position is refreshed on every bind; later clicks on this row
        // report it as the tapped order's index.
        holder!!.index=position
        // The same fixed operator label is shown on every row, whatever the order.
        holder.tv_operator_name!!.text="鲁e行"
        if(!StringUtil.isNullOrEmptyPlus(timeAllOrders[position].createdate.toString())){
            // The pattern yields year, month, day, hour and minute only; seconds are dropped.
            holder.tv_order_time!!.text= TimeUtils.format(timeAllOrders[position].createdate, "yyyy-MM-dd HH:mm")
        }else{
            holder.tv_order_time!!.text="-"
        }
       // The station name is prefixed with a label only when present; otherwise the whole text
       // becomes "-" with no label.
       if(!StringUtil.isNullOrEmptyPlus(timeAllOrders[position].rentParkName)){
           holder.tv_order_qucar!!.text="取车车场："+timeAllOrders[position].rentParkName
       }else{
           holder.tv_order_qucar!!.text="-"
       }
        if(!StringUtil.isNullOrEmptyPlus(timeAllOrders[position].returnParkName)){
            holder.tv_order_huancar!!.text="还车车场："+timeAllOrders[position].returnParkName
        }else{
            holder.tv_order_huancar!!.text="-"
        }
        if(!StringUtil.isNullOrEmptyPlus(timeAllOrders[position].payModeName)){
            holder.tv_pay_type!!.text=timeAllOrders[position].payModeName
        }else{
            holder.tv_pay_type!!.text="-"
        }
        //订单状态为 50、60、40 时隐藏
        when(timeAllOrders[position].orderstatus){
            // Codes 40, 50 and 60 hide the view with INVISIBLE, which keeps its space in the
            // layout. Every other code makes it visible again, which is needed because a reused
            // holder may still be hidden from an earlier row.
            50, 60, 40 ->holder.tv_car_state!!.visibility=View.INVISIBLE
            else->holder.tv_car_state!!.visibility=View.VISIBLE
        }
        holder.tv_back_order!!.text=timeAllOrders[position].orderStatusName
    }
    //加载更多
    fun addMore(addOrders:ArrayList<OrderListModel.DataBean.ListBean>,page:Int){
        // Page 1 means a fresh load, so existing orders are dropped before adding, while any other
        // page appends. The list cleared here is the one passed to the constructor, so the
        // caller's list changes too.
        if(page==1){
            timeAllOrders.clear()
        }
            timeAllOrders.addAll(addOrders)

    }
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        /**
         * Stays -1 until the holder is first bound.
         */
        var index=-1
        var tv_operator_name:TextView?=null
        var tv_back_order:TextView?=null
        var tv_order_time:TextView?=null
        var tv_order_qucar:TextView?=null
        var tv_order_huancar:TextView?=null
        var tv_pay_type:TextView?=null
        var tv_order_xiang:TextView?=null
        var tv_car_state:TextView?=null
        var parentLayout: RelativeLayout? = null
        /**
         * Maps the clicked view to an action code: 2 for tv_car_state and 1 for tv_order_xiang,
         * each sent with the position stored at bind time.
         */
        override fun onClick(view: View?) {
            when(view){
                tv_car_state->listener!!.onItemViewClickListener(index,2)
                tv_order_xiang->listener!!.onItemViewClickListener(index,1)
            }
        }
        init {
            tv_operator_name=itemView.findViewById(R.id.tv_operator_name)
            tv_back_order=itemView.findViewById(R.id.tv_back_order)
            tv_order_time=itemView.findViewById(R.id.tv_order_time)
            tv_order_qucar=itemView.findViewById(R.id.tv_order_qucar)
            tv_order_huancar=itemView.findViewById(R.id.tv_order_huancar)
            tv_pay_type=itemView.findViewById(R.id.tv_pay_type)
            tv_order_xiang=itemView.findViewById(R.id.tv_order_xiang)
            tv_car_state=itemView.findViewById(R.id.tv_car_state)
            // Both clickable views share this holder as their listener, so onClick tells them
            // apart by view identity.
            tv_order_xiang!!.setOnClickListener(this)
            tv_car_state!!.setOnClickListener(this)
            parentLayout = itemView.findViewById(R.id.parentLayout)
        }
    }
     //设置item的监听
    fun addItemClickListener(viewListener: OnRecyclerViewListener) {
        this.listener = viewListener
    }

}
