package selrito.module.act

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity

import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.HashMap
import selrito.module.adapter.SelriToTypeAdapter
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.AppraisePriceModel
import selrito.module.model.VasluateRulesModel

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {

    private var menuChoosedIndex = 0

    private var mLoader: SelriToFuncLoader? = null
    private var startaddr_wycCityId : String? = null
    private var startaddr_flat: String? = null
    private var startaddr_flng: String? = null
    private var endaddr_tlat: String? = null
    private var endaddr_tlng: String? = null

    private var carTypeArr: ArrayList<HashMap<String, String>>? = null
    private var carTypeAdapter: SelriToTypeAdapter? = null
    private var menuArr: ArrayList<HashMap<String, String>>? = null

    private var priceMap: HashMap<String, AppraisePriceModel.DataBean>?= null
    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null

    /**
     * Fetches estimates for requireGroup, records them in priceMap by code, then shows only the
     * first menu entry. Each price is later looked up by carLevel, so a code must equal its
     * carLevel; a missing entry throws on !!.
     */
    private fun getAppraisePrice(requireGroup: String) {
            val appraisePriceDisposable = mLoader!!.getAppraisePrice(startaddr_wycCityId, requireGroup, startaddr_flat, startaddr_flng, endaddr_tlat, endaddr_tlng)
                    .subscribe(Consumer<AppraisePriceModel> {
                        if (it.isSuccess()) {
                            for (itemPrice in it.data) {
                                // Entries are overwritten per code and never cleared here, so
                                // codes from earlier calls stay in the map.
                                priceMap!![itemPrice.getCode()] = itemPrice
                            }

                            //先绑定第一个价格条目数据
                            if (menuArr!!.size > 0 && menuDescMap != null) {
                                menuChoosedIndex = 0
                                // menuDescMap must hold a list for the first menu tag, or this
                                // throws.
                                val itemArr = menuDescMap!![menuArr!![0]["tag"]]!!
                                // An empty list takes the else branch and adds no rows.
                                if (itemArr.size == 1) {
                                    //只有一种车型，则使用单独的view
                                    findViewById<LinearLayout>(R.id.singlePriceLayout).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.multiPriceRecycler).visibility = View.GONE
                                    var priceHtmlStr = "<font color='#646464'><small>约</small></font><big>" + priceMap!![itemArr[0].carLevel]!!.price + "</big><font color='#646464'><small>元</small></font>"
                                    if (itemArr[0].capacitySP == 1) {
                                        findViewById<TextView>(R.id.single_Title).text = "首汽约车"
                                    } else if (itemArr[0].capacitySP == 0) {
                                        findViewById<TextView>(R.id.single_Title).text = "滴滴出行"
                                    } else if (itemArr[0].capacitySP == 2) {
                                        findViewById<TextView>(R.id.single_Title).text = "曹操专车"
                                        // Only for capacitySP 2 is a 0.0 price shown as a failed
                                        // estimate; other values still show 0.0.
                                        if (priceMap!![itemArr[0].carLevel]!!.price == 0.0) {
                                            priceHtmlStr = "<font color='#646464'><small>约</small></font><big>预估失败</big><font color='#646464'><small>元</small></font>"
                                        }
                                    }
                                    findViewById<TextView>(R.id.single_expectPrice).text = getHtmlStr(priceHtmlStr)

                                    // The struck-through line appears only when disMoney is
                                    // non-zero and differs from price. For example, price 30.0 and
                                    // disMoney 36.0 show "原价36.0元" with the coupon icon.
                                    if (priceMap!![itemArr[0].carLevel]!!.disMoney != 0.0 && priceMap!![itemArr[0].carLevel]!!.disMoney != priceMap!![itemArr[0].carLevel]!!.price){
                                        findViewById<TextView>(R.id.item_srcPrice).visibility = View.VISIBLE
                                        findViewById<View>(R.id.spaceLine).visibility = View.VISIBLE
                                        val srcPriceStr = "原价"+ priceMap!![itemArr[0].carLevel]!!.disMoney +"元"
                                        val srcSpanStr = SpannableString(srcPriceStr)
                                        // The strikethrough covers the whole text, label included.
                                        srcSpanStr.setSpan(StrikethroughSpan(), 0, srcPriceStr.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                                        findViewById<TextView>(R.id.item_srcPrice).text = srcSpanStr

                                        var leftDra = getResDrawable(R.mipmap.icon_toptext_coupon)
                                        findViewById<TextView>(R.id.single_expectPrice).setCompoundDrawablesWithIntrinsicBounds(null, leftDra, null, null)
                                    }else{
                                        // Both views and the icon are reset explicitly, because a
                                        // previous call may have made them visible.
                                        findViewById<TextView>(R.id.item_srcPrice).visibility = View.GONE
                                        findViewById<View>(R.id.spaceLine).visibility = View.GONE
                                        findViewById<TextView>(R.id.single_expectPrice).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                    }
                                }else{
                                    //有多种车型，则使用recyclerview
                                    findViewById<LinearLayout>(R.id.singlePriceLayout).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.multiPriceRecycler).visibility = View.VISIBLE
                                    val tcarTypeArr: ArrayList<HashMap<String, String>> = ArrayList()
                                    for (priceItem in itemArr) {
                                        val selriToSubPrice = HashMap<String, String>()
                                        selriToSubPrice["price"] = priceMap!![priceItem.carLevel]!!.price.toString()
                                        // If capacitySP is not 0, 1 or 2, "title" and "capa" stay
                                        // unset for that row.
                                        if (priceItem.capacitySP == 1) {
                                            selriToSubPrice["title"] = "首汽约车"
                                            selriToSubPrice["capa"] = "1"
                                        } else if (priceItem.capacitySP == 0) {
                                            selriToSubPrice["title"] = "滴滴出行"
                                            selriToSubPrice["capa"] = "0"
                                        } else if (priceItem.capacitySP == 2) {
                                            selriToSubPrice["title"] = "曹操专车"
                                            selriToSubPrice["capa"] = "2"
                                            // For capacitySP 2, a 0.0 estimate replaces the
                                            // numeric "price" string with text.
                                            if(priceMap!![priceItem.carLevel]!!.price == 0.0) selriToSubPrice["price"] = "预估失败"
                                        }
                                        selriToSubPrice["original"] = priceMap!![priceItem.carLevel]!!.disMoney.toString()
                                        selriToSubPrice["carlevel"] = priceItem.carLevel
                                        selriToSubPrice["name"] = priceItem.cLevelName

                                        tcarTypeArr.add(selriToSubPrice)
                                    }
                                    // carTypeArr keeps every batch, but the adapter is given only
                                    // this one.
                                    carTypeArr!!.addAll(tcarTypeArr)
                                    carTypeAdapter!!.notifyData(tcarTypeArr)
                                }
                            }else{
                                showTips("暂无价格相关信息")
                            }

                            // The dialog is hidden on every success path, whether or not prices
                            // were shown.
                            hideProgressDialog()
                        }else{
                            showTips(it.message)
                            hideProgressDialog()
                        }
                    }, Consumer<Throwable> {
                        // Any request error closes the screen instead of showing a message.
                        finish()
                        hideProgressDialog()
                    })
            addDisposable(appraisePriceDisposable)
    }
}
