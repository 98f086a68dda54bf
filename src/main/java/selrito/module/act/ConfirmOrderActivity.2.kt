package selrito.module.act

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.CompoundButton
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener
import kotlinx.android.synthetic.main.activity_confirm_order.*
import selrito.module.adapter.ConfirmOrderMenuAdapter
import selrito.module.adapter.SelriToTypeAdapter
import selrito.module.adapter.OrderTipCardAdapter
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.AppraisePriceModel
import selrito.module.model.VasluateRulesModel
import selrito.module.service.SelritoDetailRefreshService
import selrito.module.view.CustomSnapHelper
import selrito.module.view.StartSnapHelper

class ConfirmOrderActivity : BaseActivity(),MsgPollListener, AMapLocationListener, AMap.OnMyLocationChangeListener,
        CompoundButton.OnCheckedChangeListener {

    companion object {
        var instance: ConfirmOrderActivity? = null
    }

    private var carTypeArr: ArrayList<HashMap<String, String>>? = null
    private var carTypeAdapter: SelriToTypeAdapter? = null
    private lateinit var spUtil: ISPUtil
    private lateinit var mLoader: SelriToFuncLoader
    private var priceMap: HashMap<String, AppraisePriceModel.DataBean>? = null
    private var menuArr: ArrayList<HashMap<String, String>>? = null
    private lateinit var menuAdapter: ConfirmOrderMenuAdapter
    private var menuChoosedIndex = 0
    private var menuDescMap: HashMap<String, ArrayList<VasluateRulesModel.DataBean.GroupBean>>? = null
    private lateinit var tipCardAdapter: OrderTipCardAdapter
    private var tipCardsArr: ArrayList<HashMap<String, String>>? = null
    private var markerMap: HashMap<String, Marker>? = null
    private lateinit var serviceIntent: Intent

    private var inputPage = 0

    private var useMode = "0"
    private var auditId = "0"
    private var sceneId = "0"
    private lateinit var isEnterprise: String
    private lateinit var applyReason: String
    private lateinit var startaddr_flat: String
    private lateinit var startaddr_flng: String
    private lateinit var startaddr_addrDesc: String
    private lateinit var startaddr_startName: String
    private lateinit var startaddr_wycCityId: String
    private lateinit var endaddr_wycCityId: String
    private lateinit var endaddr_tlat: String
    private lateinit var endaddr_tlng: String
    private lateinit var endaddr_endName: String
    private lateinit var endaddr_addrDesc: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_confirm_order)
        // Keeps a static reference to the running screen so other code can reach it; it is
        // reassigned on every onCreate.
        instance = this
        // The map view must get the saved state in onCreate before it is used, so initMap runs
        // only after this.
        mMapView.onCreate(savedInstanceState)
        titleView!!.text = "确认呼叫"
        titleView!!.setTextColor(getResColor(R.color.grey_43)!!)
        leftBtn!!.setImageResource(R.mipmap.btn_back)
        leftBtn!!.setOnClickListener(this)
        mLoader = SelriToFuncLoader(this)
        spUtil = ISPUtil(this, "account")
        showProgressDialog("加载中..")
        val mIntent = intent
        // Defaults to 1 when the extra is absent. Only page 1 fills the lateinit address and
        // enterprise fields, so on any other page reading them throws.
        inputPage = mIntent.getIntExtra("inputPage", 1)
        if(inputPage==1){
            // Each getStringExtra result is assigned to a non-null String, so a missing extra
            // fails here rather than later.
            useMode = mIntent.getStringExtra("useMode")
            auditId = mIntent.getStringExtra("auditId")
            sceneId = mIntent.getStringExtra("sceneId")
            isEnterprise = mIntent.getStringExtra("isEnterprise")
            applyReason = mIntent.getStringExtra("applyReason")
            startaddr_wycCityId = mIntent.getStringExtra("startaddr_wycCityId")
            startaddr_startName = mIntent.getStringExtra("startaddr_startName")
            startaddr_addrDesc = mIntent.getStringExtra("startaddr_addrDesc")
            startaddr_flat = mIntent.getStringExtra("startaddr_flat")
            startaddr_flng = mIntent.getStringExtra("startaddr_flng")
            endaddr_wycCityId = mIntent.getStringExtra("endaddr_wycCityId")
            endaddr_endName = mIntent.getStringExtra("endaddr_endName")
            endaddr_addrDesc = mIntent.getStringExtra("endaddr_addrDesc")
            endaddr_tlat = mIntent.getStringExtra("endaddr_tlat")
            endaddr_tlng = mIntent.getStringExtra("endaddr_tlng")
        }
        initMap()
        //车型标签列
        menuArr = ArrayList()
        // Created before the adapter, which is given this same list; the click handler looks up
        // descriptions here by each menu item's "tag".
        menuDescMap = HashMap()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        carTypeMenuRecycler.setLayoutManager(linearLayoutManager)
        carTypeMenuRecycler.setItemAnimator(DefaultItemAnimator())
        menuAdapter = ConfirmOrderMenuAdapter(this, menuArr!!)
        carTypeMenuRecycler.setAdapter(menuAdapter)
        //recycleview滚动到中间模式
        val snapHelperCenter = CustomSnapHelper()
        snapHelperCenter.attachToRecyclerView(carTypeMenuRecycler)

        menuAdapter.addItemClickListener(object : OnRecyclerViewListener {
            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }

            override fun onItemViewClickListener(position: Int) {
            }

            override fun onItemClickListener(position: Int) {
                // An unknown tag gives null and the !! below throws. An empty group matches
                // neither branch, so the previous price display stays as it was.
                val itemArr = menuDescMap!![menuArr!![position]["tag"]]
                menuChoosedIndex = position
                if (itemArr!!.size > 1) {
                    //多种价格显示
                    singlePriceLayout.visibility = View.GONE
                    multiPriceRecycler.visibility = View.VISIBLE
                    // The list is cleared and refilled in place because the adapter keeps a
                    // reference to carTypeArr.
                    carTypeArr!!.clear()
                    val tcarTypeArr = ArrayList<HashMap<String, String>>()
                    for (temp in itemArr) {
                        val selriToSubPrice = HashMap<String, String>()
                        // priceMap is keyed by carLevel; a level without an estimate throws here.
                        selriToSubPrice["price"] = (priceMap !!.get(temp.carLevel))!!.price.toString()
                        if(temp.capacitySP==1){
                            selriToSubPrice["title"] = "首汽"
                            selriToSubPrice["capa"] = "1"
                        }else if(temp.capacitySP==0){
                            selriToSubPrice["title"] = "滴滴"
                            selriToSubPrice["capa"] = "0"
                        }else if(temp.capacitySP==2){
                            selriToSubPrice["title"] = "曹操"
                            selriToSubPrice["capa"] = "2"
                            // For capacitySP 2, a price of exactly 0.0 means the estimate failed,
                            // so text replaces the number. Other providers still show 0.0.
                            if (priceMap !!.get(temp.carLevel)!!.price==0.0){
                                selriToSubPrice["price"] = "预估失败"
                            }
                        }
                        // disMoney is stored as the original price next to the estimated one.
                        selriToSubPrice["original"] = priceMap!!.get(temp.carLevel)!!.disMoney.toString()
                        selriToSubPrice["carlevel"] = temp.carLevel
                        selriToSubPrice["name"] = temp.cLevelName
                        tcarTypeArr.add(selriToSubPrice)
                    }
                    carTypeArr!!.addAll(tcarTypeArr)
                    carTypeAdapter!!.notifyData(tcarTypeArr)
                } else if (itemArr.size == 1) {
                    singlePriceLayout.visibility = View.VISIBLE
                    multiPriceRecycler.visibility = View.GONE
                    // For price 23.5 this gives a grey small "约", a large "23.5" and a grey small
                    // "元".
                    var priceHtmlStr = "<font color='#646464'><small>约</small></font><big>"+
                            "${priceMap!![itemArr[0].carLevel]!!.price}"+
                            "</big><font color='#646464'><small>元</small></font>"
                    if(itemArr[0].capacitySP==1){
                        single_Title.text = "首汽约车"
                    }else if(itemArr[0].capacitySP==0){
                        single_Title.text = "滴滴出行"
                    }else if(itemArr[0].capacitySP==2){
                        single_Title.text = "曹操专车"
                        if(priceMap!![itemArr[0].carLevel]!!.price==0.0){
                            priceHtmlStr = "<font color='#646464'><small>约</small></font><big>预估失败</big><font color='#646464'><small>元</small></font>"
                        }
                    }
                    single_expectPrice.text = getHtmlStr(priceHtmlStr)
                    // The struck-through original price appears only when disMoney is non-zero and
                    // differs from the estimate. For example, disMoney 30.0 with price 25.0 shows
                    // "原价30.0元".
                    if((priceMap !!.get(itemArr[0].carLevel))!!.disMoney!=0.0
                            && priceMap !!.get(itemArr[0].carLevel)!!.disMoney != priceMap !!.get(itemArr[0].carLevel)!!.price
                            ){
                        item_srcPrice.visibility = View.VISIBLE
                        spaceLine.visibility = View.VISIBLE
                        val string = ("原价" + priceMap !!.get(itemArr[0].carLevel)!!.disMoney + "元")
                        val sp = SpannableString(string)
                        // The strike covers the whole text, from index 0 to its length.
                        sp.setSpan(StrikethroughSpan(), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        item_srcPrice.text = sp
                        val colorDrawable = getResDrawable(R.mipmap.icon_toptext_coupon)
                        // The coupon icon sits above the price only while a discount is shown.
                        single_expectPrice.setCompoundDrawablesWithIntrinsicBounds(null,colorDrawable, null,null)
                    } else {
                        item_srcPrice.visibility = View.GONE
                        spaceLine.visibility = View.GONE
                        // The same views are reused for each selection, so the icon and original
                        // price must be cleared when there is no discount.
                        single_expectPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
            }
        })

        // These are assigned after the listener is registered but before any click can arrive. The
        // listener reads them with !!, so they must exist before the first tap.
        priceMap = HashMap()
        carTypeArr = ArrayList()
        //车型单价滚动列
        val carTypeLinearLayoutManager = LinearLayoutManager(this)
        carTypeLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        multiPriceRecycler.setLayoutManager(carTypeLinearLayoutManager)
        multiPriceRecycler.setItemAnimator(DefaultItemAnimator())
        // The adapter holds carTypeArr itself, so the list must not be replaced later, only
        // mutated.
        carTypeAdapter = SelriToTypeAdapter(this, carTypeArr!!)
        multiPriceRecycler.setAdapter(carTypeAdapter)
        //recycleview滚动到开头模式
        val carTypeSnapHelperCenter = StartSnapHelper()
        carTypeSnapHelperCenter.attachToRecyclerView(multiPriceRecycler)

        //标签列表
        tipCardsArr = ArrayList()
        val tagLinearLayoutManager = LinearLayoutManager(this)
        tagLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tipCardRecycler.setLayoutManager(tagLinearLayoutManager)
        tipCardRecycler.setItemAnimator(DefaultItemAnimator())
        tipCardAdapter = OrderTipCardAdapter(this, tipCardsArr!!)
        tipCardRecycler.setAdapter(tipCardAdapter)

        confirm_btn.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)

        serviceIntent = Intent(this, SelritoDetailRefreshService::class.java)
        getUnFinishedOrderId()
        moveCancelBtn.setOnClickListener(this)
        moveContactBtn.setOnClickListener(this)
        markerMap = HashMap()

        centerBtn.visibility = View.VISIBLE
        centerBtn.setOnClickListener(this)
        setCenterBtn(2131231572)
    }

}
