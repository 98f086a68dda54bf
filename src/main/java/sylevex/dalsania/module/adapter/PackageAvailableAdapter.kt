/*
 * Lists pay packages in a RecyclerView and lets the user select at most one by tapping its row.
 * The selection is held as a package id in selectedPackageId, with -1 meaning nothing is selected.
 * Each bind compares the row's package id to that value to pick the check icon and background. A
 * row's click handler toggles or moves the selection and redraws only the affected rows.
 * getSelectedPosition and getSelectedPackage resolve the stored id back to a position or a package
 * by scanning dataList.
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

class PackageAvailableAdapter(private val dataList: List<PayPackageModel.Package>) : RecyclerView.Adapter<PackageAvailableAdapter.ItemViewHolder>() {

    /* 当前选中套餐的 id */
    private var selectedPackageId = -1

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pay_package_available, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = dataList.size

    internal fun getSelectedPosition(): Int {
        if (selectedPackageId != -1) {
            // Returns the first index whose id matches, or -1 when nothing is selected or the id
            // is not in dataList.
            for (i in dataList.indices)
                if (selectedPackageId == dataList[i].id)
                    return i
        }
        return -1
    }

    fun getSelectedPackage(): PayPackageModel.Package? {
        if (selectedPackageId != -1) {
            for (p in dataList)
                if (selectedPackageId == p.id)
                    return p
        }
        return null
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val lengthTV: TextView = itemView.findViewById(R.id.tv_length)

        private val priceTV: TextView = itemView.findViewById(R.id.tv_price)

        private val periodTV: TextView = itemView.findViewById(R.id.tv_period)

        private val checkIV: ImageView = itemView.findViewById(R.id.iv_check)

        fun bind(itemPosition: Int) {

            val pack = dataList[itemPosition]
            // Drives both the icon and the background, so a row redrawn after a selection change
            // shows its new state.
            val itemSelected = pack.id == selectedPackageId

            lengthTV.text = "${pack.length}小时套餐"
            priceTV.text = "${pack.price}元/${pack.length}小时"
            periodTV.text = pack.periodDescription.toString()
            checkIV.setImageResource(if (itemSelected) R.mipmap.icon_checked_1 else R.mipmap.icon_unchecked_1)
            itemView.setBackgroundResource(if (itemSelected) R.drawable.bg_5_round_package_checked else R.drawable.bg_5_round_package_unchecked)
            itemView.setOnClickListener {
                if (selectedPackageId == -1) {
                    selectedPackageId = pack.id
                    notifyItemChanged(itemPosition)
                } else {
                    // Tapping the already selected row clears the selection.
                    if (selectedPackageId == pack.id) {
                        selectedPackageId = -1
                        notifyItemChanged(itemPosition)
                    } else {
                        // The old position must be found before selectedPackageId changes, since
                        // afterwards the lookup would find the new row. For example, with id 7 at
                        // position 2 selected, a tap on id 9 at position 5 gives cancelPosition 2,
                        // and rows 2 and 5 are then redrawn.
                        val cancelPosition = getSelectedPosition()
                        selectedPackageId = pack.id
                        // The old row is not refreshed when its id was not found, since
                        // cancelPosition is -1 in that case.
                        if (cancelPosition in dataList.indices) notifyItemChanged(cancelPosition)
                        notifyItemChanged(itemPosition)
                    }
                }
            }
        }
    }
}
