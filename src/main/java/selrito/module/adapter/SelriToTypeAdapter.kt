/*
 * Shows a RecyclerView list of ride types, each a string map with keys such as title, name, price,
 * original, capa and carlevel. One Int-to-Boolean map per capa group ("0", "1", "2") records which
 * list position is picked, and chooseTag marks every position true. A tap toggles a row within its
 * group, clearing that group's other picks first, so each group has at most one pick; then every
 * row is redrawn, and onBindViewHolder reads the same maps to paint each row highlighted or grey.
 * notifyData replaces the list and resets all maps, and the getCheckItem_ methods turn each
 * group's pick into a set of carlevel values.
 */
package selrito.module.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.galdatro.shandong.R

/**
 * @title 网约车类型列表适配器
 */
class SelriToTypeAdapter(private val context: Context, private val carTypeArr: ArrayList<HashMap<String, String>>) : RecyclerView.Adapter<SelriToTypeAdapter.ItemViewHolder>() {

    /**
     * Keys are list positions; a missing key counts as not picked wherever these maps are read,
     * through a null check in bind and ?: false elsewhere.
     */
    private var chooseTag_didi: HashMap<Int, Boolean>                               // 对应滴滴可选列表
    private var chooseTag_sq: HashMap<Int, Boolean>                                 // 对应首汽可选列表
    private var chooseTag_cc: HashMap<Int, Boolean>                                 // 对应曹操可选列表
    /**
     * Filled with true for each position in init and notifyData; bind reads it with !!, so every
     * bound position needs an entry, which is why it is rebuilt together with the list.
     */
    private var chooseTag: HashMap<Int, Boolean>

    /**
     * These flags are only ever set false, so the loops in init and notifyData add no group-map
     * entries and the group maps start empty.
     */
    private var isDidiChoose: Boolean
    private var isSqChoose: Boolean
    private var isCcChoose: Boolean

    init {
        chooseTag_didi = HashMap<Int, Boolean>()
        chooseTag_sq = HashMap<Int, Boolean>()
        chooseTag_cc = HashMap<Int, Boolean>()
        chooseTag = HashMap<Int, Boolean>()

        isDidiChoose = false
        isSqChoose = false
        isCcChoose = false

        // Example: three items with capa "0", "1", "2" give chooseTag {0=true, 1=true, 2=true} and
        // three empty group maps.
        for (index in 0 until carTypeArr.size) {
            if (carTypeArr[index]["capa"] == "0") {
                if (isDidiChoose) {
                    chooseTag_didi.put(index, false)
                }
            } else if (carTypeArr[index]["capa"] == "1") {
                if (isSqChoose) {
                    chooseTag_sq.put(index, false)
                }
            } else if (carTypeArr[index]["capa"] == "2") {
                if (isCcChoose) {
                    chooseTag_cc.put(index, false)
                }
            }
            chooseTag.put(index, true)
        }
    }

    /**
     * attachToRoot is false so the RecyclerView attaches the row itself while the layout params
     * still come from parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        // 指定 view 的 xml
        val view = LayoutInflater.from(context).inflate(R.layout.item_netcartype, parent, false);
        return ItemViewHolder(view);
    }

    override fun getItemCount(): Int {
        return carTypeArr.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder?, position: Int) {
        // Stored on every bind because holders are recycled across positions, and onClick uses it
        // to find the entry to toggle.
        holder!!.itemIndex = position                         // 标记好 item 的 index

        val carTypeItem = carTypeArr[position]

        // Kotlin joins a null map value as the text "null", so a missing title or name shows up
        // literally.
        holder.item_typeTip!!.setText(carTypeItem["title"] + carTypeItem["name"])
        val spannableStr = SpannableString("原价" + carTypeItem["original"] + "元")
        // The span covers the whole string, so for original "35" all of "原价35元" is struck through,
        // prefix and suffix included.
        spannableStr.setSpan(StrikethroughSpan(), 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.item_srcPrice!!.setText(spannableStr)

        var img_coupon: Drawable?
        // 是否优惠价，并做相关属性设置：item 被选中，且在滴滴、首汽或曹操任一可选列表中被选中
        if ((chooseTag[position]!! && chooseTag_didi[position] != null && chooseTag_didi[position]!!)
                || (chooseTag[position]!! && chooseTag_sq[position] != null && chooseTag_sq[position]!!)
                || (chooseTag[position]!! && chooseTag_cc[position] != null && chooseTag_cc[position]!!)) {         // 可优惠信息
            // Reached when chooseTag and the position's own group map both hold true; since a
            // position gets entries only in its capa group's map, this means the row is its
            // group's current pick. The HTML makes the amount large and red between a small prefix
            // and suffix.
            val sPrice = "<small>约</small><font color='#e62e25'><big>" + carTypeItem["price"] + "</big></font><small>元</small>"
            // The two-argument fromHtml exists from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.item_expectPrice!!.setText(Html.fromHtml(sPrice, Html.FROM_HTML_MODE_LEGACY))
            } else {
                holder.item_expectPrice!!.setText(Html.fromHtml(sPrice))
            }
            // Kept in img_coupon because the discount check below sets the top drawable again or
            // removes it.
            img_coupon = getResDrawable(R.mipmap.icon_toptext_coupon)
            holder.item_expectPrice!!.setCompoundDrawablesWithIntrinsicBounds(null, img_coupon, null, null)

            holder.itemBgLayout!!.setBackground(getResDrawable(R.drawable.shape_border_circle_maincolor))
            holder.item_typeTip!!.setBackgroundColor(getResColor(R.color.main_color)!!)
            holder.item_typeTip!!.setTextColor(getResColor(R.color.white)!!)
            holder.item_checkTag!!.setImageResource(R.mipmap.icon_checkbox_checked)
            holder.item_expectPrice!!.setTextColor(getResColor(R.color.main_color)!!)
        } else {
            // Every view styled in the picked branch is reset here as well, which a recycled
            // holder needs so it does not keep the previous row's highlight.
            val sPrice = "<small>约</small><font color='#999999'><big>" + carTypeItem["price"] + "</big></font><small>元</small>"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.item_expectPrice!!.setText(Html.fromHtml(sPrice, Html.FROM_HTML_MODE_LEGACY))
            } else {
                holder.item_expectPrice!!.setText(Html.fromHtml(sPrice))
            }
            img_coupon = getResDrawable(R.mipmap.icon_toptext_coupon_grey)
            holder.item_expectPrice!!.setCompoundDrawablesWithIntrinsicBounds(null, img_coupon, null, null)

            holder.itemBgLayout!!.setBackground(getResDrawable(R.drawable.shape_border_circle_grey))
            holder.item_typeTip!!.setBackgroundColor(getResColor(R.color.gray_db)!!)
            holder.item_typeTip!!.setTextColor(getResColor(R.color.grey_99)!!)
            holder.item_checkTag!!.setImageResource(R.mipmap.icon_checkbox_unchecked)
            holder.item_expectPrice!!.setTextColor(getResColor(R.color.grey_99)!!)
        }

        // Prices are compared as text, so "30" and "30.0" differ. Example: original "35", price
        // "30" keeps the struck price and the coupon icon; original "30", price "30", or original
        // "0.0", hides both. This runs after the branch above, so it decides the final drawable.
        if (carTypeItem["original"].equals(carTypeItem["price"]) || carTypeItem["original"].equals("0.0")) {
            holder.item_srcPrice!!.visibility = View.GONE
            holder.spaceLine!!.visibility = View.GONE
            holder.item_expectPrice!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            // Set explicitly because a recycled holder may still be GONE from an earlier row.
            holder.item_srcPrice!!.visibility = View.VISIBLE
            holder.spaceLine!!.visibility = View.VISIBLE
            holder.item_expectPrice!!.setCompoundDrawablesWithIntrinsicBounds(null, img_coupon, null, null)
        }

    }

    /***
     * 通知数据更新
     *
     * @param tArr
     */
    public fun notifyData(tArr: ArrayList<HashMap<String, String>>) {

        // The constructor's list object is emptied and refilled in place rather than replaced.
        carTypeArr.clear()
        carTypeArr.addAll(tArr)
        // All picks are dropped; the rebuild below repeats the init logic against the new list.
        chooseTag.clear()
        chooseTag_didi.clear()
        chooseTag_sq.clear()
        chooseTag_cc.clear()

        isDidiChoose = false
        isSqChoose = false
        isCcChoose = false

        for (index in 0 until carTypeArr.size) {
            if (carTypeArr[index]["capa"] == "0") {
                if (isDidiChoose) {
                    chooseTag_didi.put(index, false)
                }
            } else if (carTypeArr[index]["capa"] == "1") {
                if (isSqChoose) {
                    chooseTag_sq.put(index, false)
                }
            } else if (carTypeArr[index]["capa"] == "2") {
                if (isCcChoose) {
                    chooseTag_cc.put(index, false)
                }
            }
            chooseTag.put(index, true)
        }

        // A full refresh, since every row's content and pick state may have changed.
        notifyDataSetChanged()
    }

    /***
     *
     * 清理滴滴选中项
     *
     */
    private fun clearDidiChoose() {
        // Writes false for each capa "0" position instead of removing keys; onClick calls this
        // just before setting the new pick, which keeps one pick per group.
        for (index in 0 until carTypeArr.size) {
            if (carTypeArr[index]["capa"] == "0") {
                chooseTag_didi.put(index, false)
            }
        }
    }

    /***
     *
     * 清理首汽选中项
     *
     */
    private fun clearSqChoose() {
        for (index in 0 until carTypeArr.size) {
            if (carTypeArr[index]["capa"] == "1") {
                chooseTag_sq.put(index, false)
            }
        }
    }

    /***
     *
     * 清理曹操选中项
     *
     */
    private fun clearCcChoose() {
        for (index in 0 until carTypeArr.size) {
            if (carTypeArr[index]["capa"] == "2") {
                chooseTag_cc.put(index, false)
            }
        }
    }

    /***
     *
     * 获取 滴滴 已选中项的类型id结合
     *
     * @return HashSet<String>
     */
    public fun getCheckItem_didi(): HashSet<String> {
        // Returns an empty set when nothing is picked; duplicate carlevel values collapse into one
        // entry.
        val ids_didi: HashSet<String> = HashSet<String>()

        for (index in 0 until carTypeArr.size) {
            // A position counts only if its map value is true and its capa is still "0". Example:
            // pick at position 3 with carlevel "600" yields {"600"}. carlevel is read with !!, so
            // a picked row needs that key.
            if (chooseTag_didi[index] ?: false) {
                if (carTypeArr[index]["capa"] == "0") {
                    ids_didi.add(carTypeArr[index]["carlevel"]!!)
                }
            }
        }

        return ids_didi
    }

    /***
     *
     * 获取 首汽 已选中项的类型id结合
     *
     * @return HashSet<String>
     */
    public fun getCheckItem_sq(): HashSet<String> {
        // Same scan as getCheckItem_didi, for capa "1" positions and chooseTag_sq.
        val ids_sq: HashSet<String> = HashSet<String>()

        for (index in 0 until carTypeArr.size) {
            if (chooseTag_sq[index] ?: false) {
                if (carTypeArr[index]["capa"] == "1") {
                    ids_sq.add(carTypeArr[index]["carlevel"]!!)
                }
            }
        }

        return ids_sq
    }

    /***
     *
     * 获取 曹操 已选中项的类型id结合
     *
     * @return HashSet<String>
     */
    public fun getCheckItem_cc(): HashSet<String> {
        // Same scan as getCheckItem_didi, for capa "2" positions and chooseTag_cc.
        val ids_cc: HashSet<String> = HashSet<String>()

        for (index in 0 until carTypeArr.size) {
            if (chooseTag_cc[index] ?: false) {
                if (carTypeArr[index]["capa"] == "2") {
                    ids_cc.add(carTypeArr[index]["carlevel"]!!)
                }
            }
        }

        return ids_cc
    }


    // 获取 Drawable
    fun getResDrawable(res: Int): Drawable? {
        var dra: Drawable
        // The overload with a theme argument exists from API 21; null means no theme. The result
        // is non-null despite the nullable return type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dra = context.getResources().getDrawable(res, null)
        } else {
            dra = context.getResources().getDrawable(res)
        }
        return dra
    }

    // 获取 Color
    fun getResColor(res: Int): Int? {
        var color: Int
        // The two-argument getColor exists from API 23; callers unwrap the nullable return with
        // !!.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getResources().getColor(res, null)
        } else {
            color = context.getResources().getColor(res)
        }
        return color
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Holds -1 until the first bind sets it.
         */
        public var itemIndex: Int = -1            //标记为 item 的 index

        /**
         * All six are looked up once per holder and later used with !!, so the item layout must
         * contain each id.
         */
        var item_typeTip: TextView?
        var item_expectPrice: TextView?
        var item_srcPrice: TextView?
        var spaceLine: View?
        var item_checkTag: ImageView?
        var itemBgLayout: RelativeLayout?

        init {
            // 找到控件
            item_typeTip = itemView.findViewById(R.id.item_typeTip)
            item_expectPrice = itemView.findViewById(R.id.item_expectPrice)
            item_srcPrice = itemView.findViewById(R.id.item_srcPrice)
            spaceLine = itemView.findViewById(R.id.spaceLine)
            item_checkTag = itemView.findViewById(R.id.item_checkTag)
            // The click listener is attached to itemBgLayout, so only taps on that layout toggle
            // the row.
            itemBgLayout = itemView.findViewById(R.id.itemBgLayout)

            // 绑定监听器
            itemBgLayout!!.setOnClickListener(this)
        }

        /**
         * Example: capa "0" rows at positions 1 and 4 with 1 picked; tapping 4 clears both to
         * false and then sets 4 true, and tapping 4 again leaves the group with no pick. Rows
         * whose capa is none of the three values change no state but still trigger the redraw.
         */
        override fun onClick(v: View?) {
            // 标记当前 item 被选中
            if (carTypeArr[itemIndex]["capa"] == "0") {
                if (chooseTag_didi[itemIndex] ?: false) {        // 本展品已选中
                    chooseTag_didi[itemIndex] = false
                } else {
                    // 清理其他已选项
                    clearDidiChoose()
                    chooseTag_didi[itemIndex] = true
                }
            } else if (carTypeArr[itemIndex]["capa"] == "1") {
                if (chooseTag_sq[itemIndex] ?: false) {        // 本展品已选中
                    chooseTag_sq[itemIndex] = false
                } else {
                    // 清理其他已选项
                    clearSqChoose()
                    chooseTag_sq[itemIndex] = true
                }
            } else if (carTypeArr[itemIndex]["capa"] == "2") {
                if (chooseTag_cc[itemIndex] ?: false) {        // 本展品已选中
                    chooseTag_cc[itemIndex] = false
                } else {
                    // 清理其他已选项
                    clearCcChoose()
                    chooseTag_cc[itemIndex] = true
                }
            }

            // 全局刷新，重新绘制视图
            notifyDataSetChanged()
        }
    }
}
