/*
 * Shows a read-only list of pay packages in a RecyclerView, one row per entry of the given list,
 * each row inflated from the unavailable-package layout. Binding fills a row with the package
 * length, the price per length and the period text, and always sets the unchecked icon, so no row
 * shows a selected state and no click handling is wired.
 */
package sylevex.dalsania.module.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R

import sylevex.dalsania.module.model.PayPackageModel

class PackageUnavailableAdapter(
    private val dataList: List<PayPackageModel.Package>)
    : RecyclerView.Adapter<PackageUnavailableAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pay_package_unavailable, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Looks up its four child views once, when the holder is created, so bind only sets text and
     * an image; as an inner class it reads dataList straight from the adapter.
     */
    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val lengthTV: TextView = itemView.findViewById<TextView>(R.id.tv_length)
        private val priceTV: TextView = itemView.findViewById<TextView>(R.id.tv_price)
        private val periodTV: TextView = itemView.findViewById<TextView>(R.id.tv_period)
        private val checkIV: ImageView = itemView.findViewById<ImageView>(R.id.iv_check)

        /**
         * For a package with length 3 and price 15, the price line reads 15元/3小时. itemPosition
         * must be a valid index into dataList.
         */
        fun bind(itemPosition: Int) {
            dataList[itemPosition].let {packData ->
                lengthTV.text = "${packData.length}小时套餐"
                priceTV.text = "${packData.price}元/${packData.length}小时"
                periodTV.text = "${packData.getPeriodDescription()}"
                // Set on every bind because recycled rows reuse the same ImageView.
                checkIV.setImageResource(R.mipmap.icon_unchecked_1)
            }
        }

    }

}
