/*
 * Renders a fare breakdown as a RecyclerView list of label and price rows, which can be collapsed
 * to a fixed number of rows. The row count from getItemCount and the index remapping in
 * onBindViewHolder both follow isShow, and setHolderData then formats and colors the row from the
 * mapped price entry. isCompanyPay changes only how 企业服务 entries are priced. setShowAll and
 * setCompanyPay change these flags and force a full rebind, so the visible rows match the current
 * flags.
 */
package selrito.module.adapter

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galdatro.shandong.R

import selrito.module.model.Func_orderdetailModel

class OrderPriceAdapter(private var context: Context, private var priceList: ArrayList<Func_orderdetailModel.DataBean.PriceListBean>, private var isCompanyPay: Boolean) : RecyclerView.Adapter<OrderPriceAdapter.ItemViewHolder>() {
    /**
     * True means every entry is shown; it starts true only when the list already fits in
     * DEFAULT_SHOWCOUNT rows, so longer lists start collapsed.
     */
    private var isShow: Boolean = true
    val DEFAULT_SHOWCOUNT = 4

    init {
        isShow = priceList.size <= DEFAULT_SHOWCOUNT
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): OrderPriceAdapter.ItemViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.item_orderprice,parent,false)
        return ItemViewHolder(item)
    }

    /**
     * Lists of at most DEFAULT_SHOWCOUNT entries always show every row; longer lists show every
     * row only when isShow is true, otherwise exactly DEFAULT_SHOWCOUNT, e.g. 6 entries collapsed
     * give 4 rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (priceList.size <= DEFAULT_SHOWCOUNT) {
            count = priceList.size
        } else if (isShow) {
            count = priceList.size
        } else {
            count = DEFAULT_SHOWCOUNT
        }
        return count
    }

    override fun onBindViewHolder(holder: OrderPriceAdapter.ItemViewHolder?, position: Int) {
        if (isShow) {
            setHolderData(position, holder)
        }else {
            // collapsed list: the last visible row shows the final price entry
            if (position == DEFAULT_SHOWCOUNT - 1) {
                // With 6 entries collapsed, rows 0 to 2 bind entries 0 to 2 and row 3 binds entry
                // 5, so entries 3 and 4 stay hidden.
                setHolderData(priceList.size - 1, holder)
            }else {
                setHolderData(position, holder)
            }
        }
    }

    inner class ItemViewHolder : RecyclerView.ViewHolder{
        var _tipView: TextView
        var _priceView: TextView
        constructor(itemView: View):super(itemView) {
            this._tipView = itemView.findViewById<View>(R.id._tip) as TextView
            this._priceView = itemView.findViewById<View>(R.id._price) as TextView
        }
    }

    /**
     * position is an index into priceList rather than the adapter row, and holder is dereferenced
     * with !!, so a null holder throws. Every path sets both text and color, so a recycled holder
     * never keeps the previous row's values.
     */
    private fun setHolderData(position: Int, holder: ItemViewHolder?) {
        if (isCompanyPay) {
            // In both payment modes a 车费原价 entry gets the fixed label 车费合计, and its whole amount
            // string is struck through.
            if (priceList[position].name.contains("车费原价")) {
                holder!!._tipView.text = "车费合计"
                val oldPrice = priceList[position].amount.toString() + "元"
                val oldSp = SpannableString(oldPrice)
                val strikethroughSpan = StrikethroughSpan()
                oldSp.setSpan(strikethroughSpan, 0, oldPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder!!._priceView.text = oldSp
            } else {
                holder!!._tipView.text = priceList[position].name
                holder!!._priceView.text = priceList[position].amount.toString() + "元"
            }
        }else {
            if (priceList[position].name.contains("车费原价")) {
                holder!!._tipView.text = "车费合计"
                val oldPrice = priceList[position].amount.toString() + "元"
                val oldSp = SpannableString(oldPrice)
                val strikethroughSpan = StrikethroughSpan()
                oldSp.setSpan(strikethroughSpan, 0, oldPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder!!._priceView.text = oldSp
            } else {
                // Outside company pay, 企业服务 entries show a fixed zero price; under company pay
                // they show their amount like any other entry.
                if (priceList[position].name.contains("企业服务")) {
                    holder!!._tipView.text = priceList[position].name
                    holder!!._priceView.text = "0 元"
                }else{
                    holder!!._tipView.text = priceList[position].name
                    holder!!._priceView.text = priceList[position].amount.toString() + "元"
                }
        }
        }
        // The final entry, including the remapped last row of a collapsed list, and any 车费原价 entry
        // are colored green_t1; every other entry is grey_43.
        if (position == priceList.size - 1) {
            // The getColor overload taking a theme exists only from API 23, so older versions use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder!!._tipView.setTextColor(context.resources.getColor(R.color.green_t1, null))
                holder!!._priceView.setTextColor(context.resources.getColor(R.color.green_t1, null))
            } else {
                holder!!._tipView.setTextColor(context.resources.getColor(R.color.green_t1))
                holder!!._priceView.setTextColor(context.resources.getColor(R.color.green_t1))
            }
        } else {
            if (priceList[position].name.contains("车费原价")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder!!._tipView.setTextColor(context.resources.getColor(R.color.green_t1, null))
                    holder!!._priceView.setTextColor(context.resources.getColor(R.color.green_t1, null))
                } else {
                    holder!!._tipView.setTextColor(context.resources.getColor(R.color.green_t1))
                    holder!!._priceView.setTextColor(context.resources.getColor(R.color.green_t1))
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder!!._tipView.setTextColor(context.resources.getColor(R.color.grey_43, null))
                    holder!!._priceView.setTextColor(context.resources.getColor(R.color.grey_43, null))
                } else {
                    holder!!._tipView.setTextColor(context.resources.getColor(R.color.grey_43))
                    holder!!._priceView.setTextColor(context.resources.getColor(R.color.grey_43))
                }
            }
        }
    }

    /**
     * Both setters rebind every row, since either flag can change any row's text and setShowAll
     * also changes the row count.
     */
    public fun setCompanyPay(payTag: Boolean) {
        isCompanyPay = payTag
        notifyDataSetChanged()
    }

    public fun setShowAll(isShow: Boolean) {
        this.isShow = isShow
        notifyDataSetChanged()
    }
}
