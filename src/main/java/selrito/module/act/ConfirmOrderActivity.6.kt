package selrito.module.act

import android.content.Intent
import android.widget.CompoundButton
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_FourthActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.MsgPollListener
import selrito.module.model.REQ_createorderModel
import selrito.module.model.RESP_createorderModel

class ConfirmOrderActivity : BaseActivity(), MsgPollListener, AMapLocationListener,
        com.amap.api.maps.AMap.OnMyLocationChangeListener, CompoundButton.OnCheckedChangeListener {


    private var startaddr_wycCityId:String? = null

    private var startaddr_flat:String? = null
    private var startaddr_flng:String? = null
    private var startaddr_startName:String? = null

    private var startaddr_addrDesc:String? = null

    private var endaddr_wycCityId:String? = null

    private var endaddr_tlat:String? = null
    private var endaddr_tlng:String? = null
    private var endaddr_endName:String? = null
    private var endaddr_addrDesc:String? = null

    private var serviceIntent: Intent? = null

    private var orderID:String? = null

    private var useMode:String? = null
    private var auditId:String? = null
    private var sceneId:String? = null
    private var applyReason:String? = null

    private var isEnterprise:String? = null

    private var estimatedAmount:String? = null

    private var requireGroup:String?= null

    private var dynamicMd5: String? = null

    private var clat: String? = null

    private var clng: String? = null



    private var mLoader: SelriToFuncLoader? = null
    private var spUtil: ISPUtil? = null

    /**
     * Copies the start, end, current-position and enterprise fields into the request as they are;
     * any still null is sent as null.
     */
    private fun createOrder() {
        // 创建送单
        val createOrderModel = REQ_createorderModel()
        createOrderModel.setIsEnterprise(isEnterprise)
        createOrderModel.setAuditId(auditId)
        // spUtil and mLoader must be set before this runs, or the !! throws NullPointerException.
        createOrderModel.setPassengerPhone(spUtil!!.getStringValue("usermoblie"))
        createOrderModel.setStartWycCityId(startaddr_wycCityId)
        createOrderModel.setFlat(startaddr_flat)
        createOrderModel.setFlng(startaddr_flng)
        createOrderModel.setStartName(startaddr_startName)
        createOrderModel.setStartAddress(startaddr_addrDesc)
        createOrderModel.setEndWycCityId(endaddr_wycCityId)
        createOrderModel.setTlat(endaddr_tlat)
        createOrderModel.setTlng(endaddr_tlng)
        createOrderModel.setEndName(endaddr_endName)
        createOrderModel.setEndAddress(endaddr_addrDesc)
        createOrderModel.setClat(clat)
        createOrderModel.setClng(clng)
        createOrderModel.setDynamicMd5Group(dynamicMd5)
        createOrderModel.setEstimatedAmountGroup(estimatedAmount)
        createOrderModel.setRequireLevelGroup(requireGroup)
        createOrderModel.setSceneId(sceneId)
        createOrderModel.setUseMode(useMode)
        createOrderModel.setApplyReason(applyReason)
        val createOrdeSub: Disposable = mLoader!!.createOrder(createOrderModel).subscribe(Consumer<RESP_createorderModel> { t ->
            if ("11014" == t.message) {
                // The progress dialog is hidden on every exit path, including errors, so it never
                // stays open.
                hideProgressDialog()
                val intent2 = Intent(this, Cordova_FourthActivity::class.java)
                intent2.putExtra("url", "file:///android_asset/www/views/Undertake/index.html")
                startActivity(intent2)

                return@Consumer
            }

            if (t.isSuccess()) {
                // orderID is assigned before getOrderDetail and the service start, so both run
                // after the new ID is stored.
                orderID = t.getData().getOrderId()
                getOrderDetail()
                startService(serviceIntent)
            } else {
                showTips(t.message)
                hideProgressDialog()
            }
        }, Consumer<Throwable> { hideProgressDialog() })
        addDisposable(createOrdeSub)
    }

}
