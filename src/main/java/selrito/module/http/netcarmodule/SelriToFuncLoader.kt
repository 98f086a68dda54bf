/*
 * Sends city lookup, pricing, order, payment, comment and coupon requests through a Retrofit
 * service and turns each string reply into a model or a plain string. Most query methods read the
 * "wyc" value from the "signal" preferences on every call. When it equals "on", they join their
 * parameters into one query string, encode it, send it to a single-argument endpoint, and decode
 * the reply before Gson parses it. Otherwise they send plain arguments to another endpoint and
 * parse the reply directly. createOrder, cancelOrder, payOrder and submitComment always post a
 * JSON body encoded with encodeDataWYC and decode the reply with decodeDataWYC.
 */
package selrito.module.http.netcarmodule

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.DeviceUtils
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.EncodeData

import io.reactivex.Observable

import selrito.module.http.HttpBaseLoader
import selrito.module.http.RetrofitServiceManager
import selrito.module.model.AppraisePriceModel
import selrito.module.model.Func_cityid_2
import selrito.module.model.Func_orderdetailModel
import selrito.module.model.SelriToCouponModel
import selrito.module.model.REQ_cancelorderModel
import selrito.module.model.REQ_createorderModel
import selrito.module.model.RESP_createorderModel
import selrito.module.model.VasluateRulesModel

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Wraps SelriToService calls, turning each raw string response into a parsed model or a decoded
 * string; every call goes through observe from HttpBaseLoader.
 */
class SelriToFuncLoader(context: Context) : HttpBaseLoader(context) {

    /**
     * Set once in init; payOrder passes it to DeviceUtils to read the device values it sends.
     */
    private var context:Context?=null
    /**
     * Created once in init from RetrofitServiceManager; every method dereferences it with !!, so
     * it must not be cleared after construction.
     */
    private var funcService: SelriToService? = null

    init {
        this.context = context

        funcService = RetrofitServiceManager.instance.create(SelriToService::class.java)
    }

    fun getCityId(lng: String, lat: String): Observable<Func_cityid_2> {
        // The flag is read on each call rather than cached, so a changed preference applies to the
        // next request from the same loader.
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            // Parameters are joined as plain text before encoding: lng "116.3" and lat "39.9" give
            // "lng=116.3&lat=39.9".
            return observe(funcService!!.getCityId(EncodeData.encodeDataToServer("lng=" + lng+ "&lat=" + lat)))
                    .map{t ->
                        var resultJson = EncodeData.decodeDataFromServer(t)
                        BaseApplication.gson.fromJson(resultJson, Func_cityid_2::class.java)
                    }
        } else {
            // Plain branch: both values go as separate arguments and the reply string is parsed as
            // is, with no decoding step.
            return observe(funcService!!.getCityId(lng, lat))
                    .map{t ->
                        BaseApplication.gson.fromJson(t, Func_cityid_2::class.java)
                    }
        }
    }

    // 获取评估规则
    fun getValuateRules(wycCityId: String, sceneId: String, tripMode: String): Observable<VasluateRulesModel> {
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            // Same three values in the same order as the plain branch; "a", "b", "c" become
            // "wycCityId=a&sceneId=b&tripMode=c".
            return observe(funcService!!.getValuateRules(EncodeData.encodeDataToServer("wycCityId=" + wycCityId + "&sceneId=" + sceneId + "&tripMode=" + tripMode)))
                    .map{t->
                        var resultJson = EncodeData.decodeDataFromServer(t)
                        BaseApplication.gson.fromJson(resultJson, VasluateRulesModel::class.java)
                    }
        } else {
            return observe(funcService!!.getValuateRules(wycCityId, sceneId, tripMode))
                    .map{t->
                        BaseApplication.gson.fromJson(t, VasluateRulesModel::class.java)
                    }
        }
    }

    //获取价格评估
    fun getAppraisePrice(wycCityId: String, requireGroup: String, flat: String, flng: String, tlat: String, tlng: String): Observable<AppraisePriceModel> {
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            // type is fixed at 0 in both branches: here inside the query string, and below as the
            // "0" argument.
            var params = "wycCityId=" + wycCityId + "&requireGroup=" + requireGroup + "&type=0&flat=" + flat + "&flng=" + flng + "&tlat=" + tlat + "&tlng=" + tlng

            return observe(funcService!!.getAppraisePrice(EncodeData.encodeDataToServer(params)))
                    .map{t->
                        var resultJson = EncodeData.decodeDataFromServer(t)
                        BaseApplication.gson.fromJson(resultJson, AppraisePriceModel::class.java)
                    }
        } else {
            return observe(funcService!!.getAppraisePrice(wycCityId, requireGroup, "0", flat, flng, tlat, tlng))
                    .map{t->
                        BaseApplication.gson.fromJson(t, AppraisePriceModel::class.java)
                    }
        }
    }

    //创建订单
    fun createOrder(createOrderModel: REQ_createorderModel): Observable<RESP_createorderModel> {
        // The fixed fields below are written into the caller's model.
        createOrderModel.type = "0"
        // Every field set here overwrites whatever the caller put in the model.
        createOrderModel.mapType = "soso"
        createOrderModel.comboId = "1"
        createOrderModel.smsPolicy = "1"
        createOrderModel.pricingMode = "1"

            // Serialized only after the fixed fields are set, so they appear in the sent JSON.
            var sendJson = BaseApplication.gson.toJson(createOrderModel)
            Log.i("json___",sendJson)
        // No flag check here: the body is always encoded with encodeDataWYC, unlike the query
        // methods that switch on the preference.
        sendJson = EncodeData.encodeDataWYC(sendJson)
            val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendJson)
            return observe(funcService!!.getCreateOrder(reqBody))
                    .map{t->
                        var resultJson = EncodeData.decodeDataWYC(t)
                        BaseApplication.gson.fromJson(resultJson, RESP_createorderModel::class.java)
                    }
    }

    /**
     * Unlike getCityId, the flagged branch uses the encodeDataWYC/decodeDataWYC pair, so the reply
     * must be decoded with the same pair that encoded the request.
     */
    fun getOrderDetail(orderId: String): Observable<Func_orderdetailModel> {
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            return observe(funcService!!.getOrderDetailP(EncodeData.encodeDataWYC("orderId=" + orderId)))
                    .map{t->
                        var resultJson = EncodeData.decodeDataWYC(t)
                        BaseApplication.gson.fromJson(resultJson, Func_orderdetailModel::class.java)
                    }
        } else {
            return observe(funcService!!.getOrderDetail(orderId))
                    .map{t->
                        BaseApplication.gson.fromJson(t, Func_orderdetailModel::class.java)
                    }
        }
    }

    // 查询未完成订单
    fun getUnFinishedOrderId(): Observable<String> {
        // Returns the reply string unparsed; an empty reply or the literal text "null" becomes
        // "{}", so callers can always parse a JSON object.
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            // The call takes no inputs, so a fixed parameter string is encoded to fill the
            // endpoint's single argument.
            return observe(funcService!!.getUnFinishedOrderId(EncodeData.encodeDataToServer("wucan=yes")))
                    .map{t->
                        if (!TextUtils.isEmpty(t) && "null" != t) {
                            EncodeData.decodeDataFromServer(t)
                        } else {
                            "{}"
                        }
                    }
        } else {
            // Here the emptiness check runs on the raw reply; in the flagged branch it runs before
            // decoding, so an empty encoded reply never reaches decodeDataFromServer.
            return observe(funcService!!.getUnFinishedOrderId(""))
                    .map{t->
                        if (TextUtils.isEmpty(t) || "null" == t) {
                            "{}"
                        } else t
                    }
        }
    }

    //取消订单
    fun cancelOrder(orderID: String): Observable<String>{
        // forced is always true, so every cancellation made through this method is sent as forced.
        var cancelModel = REQ_cancelorderModel()
        cancelModel.forced = true
        cancelModel.orderId = orderID
            var sendJson = BaseApplication.gson.toJson(cancelModel)
            sendJson = EncodeData.encodeDataWYC(sendJson)
            val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendJson)
            return observe(funcService!!.cancelOrder( reqBody))
                    .map{ t->
                        if (!TextUtils.isEmpty(t) && "null" != t) {
                            // Only a non-empty reply that is not the text "null" is decoded;
                            // otherwise "{}" is returned, matching getUnFinishedOrderId.
                            EncodeData.decodeDataWYC(t)
                        } else {
                            "{}"
                        }
                    }
    }

    fun payOrder(orderId: String, platform: Int, couponId: String): Observable<String> {

        // The request body is built field by field; device values come from DeviceUtils, and
        // app_id, client_id and token are constant strings.
        var map = HashMap<String, String>()
        map.put("orderId", orderId)
        map.put("platform", platform.toString())
        map.put("couponId", couponId)
        map.put("imei", DeviceUtils.getPhoneIMEI(context))
        map.put("version", DeviceUtils.getCurrentAppVersionCode(context).toString())
        val ch = DeviceUtils.getChannel(context)
        map.put("ch", ch)
        map.put("app_id", "217")
        map.put("client_id", "1217")
        // The timestamp is in whole seconds: 12345678 ms divided by 1000 gives "12345".
        map.put("timestamp", "" + System.currentTimeMillis() / 1000)
        map.put("token", "1")

        var sendJson = BaseApplication.gson.toJson(map)
        sendJson = EncodeData.encodeDataWYC(sendJson)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendJson)

        // The reply is decoded but not parsed, and, unlike cancelOrder, there is no empty or
        // "null" check before decoding.
        return observe(funcService!!.payOrder( reqBody))
                .map{t ->
                    EncodeData.decodeDataWYC(t)
                }
    }

    //提交用户评价
    fun submitComment(orderId: String, comment: String, rat: Int): Observable<String> {

        val map = HashMap<String, String>()
        map.put("orderId", orderId)
        map.put("comment", comment)
        // The rating is sent as text under the key "level", so 4 becomes "4".
        map.put("level", "$rat")

        // The map passes through the inherited addSignTools before serialization, and its return
        // value is what gets sent; payOrder builds its extra fields by hand instead.
        var sendJson = BaseApplication.gson.toJson(addSignTools(map))
        sendJson = EncodeData.encodeDataWYC(sendJson)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendJson)
        return observe(funcService!!.submitComment( reqBody))
                .map{t ->
                    EncodeData.decodeDataWYC(t)
                }
    }

    //获取可用优惠券列表
    fun getCanCouponArr(orderId: String): Observable<ArrayList<SelriToCouponModel>> {
        // The flagged branch decodes with decodeDataFromServer before parsing; both branches parse
        // into an ArrayList of SelriToCouponModel.
        if (ISPUtil(BaseApplication.instance, "signal").getStringValue("wyc").equals("on")) {
            return observe(funcService!!.getCouponsP(EncodeData.encodeDataToServer("orderId=" + orderId)))
                    .map{t->
                        var resultJson = EncodeData.decodeDataFromServer(t)
                        // A TypeToken keeps the element type of the list; with a plain class
                        // literal Gson would not know to build SelriToCouponModel items.
                        val type = object : TypeToken<java.util.ArrayList<SelriToCouponModel>>() {
                        }.type
                        BaseApplication.gson.fromJson<java.util.ArrayList<SelriToCouponModel>>(resultJson, type)
                    }
        } else {
            // Plain branch: the orderId goes as an argument and the reply is parsed into the same
            // list type without decoding.
            return observe(funcService!!.getCoupons(orderId))
                    .map{t->
                        val type = object : TypeToken<java.util.ArrayList<SelriToCouponModel>>() {
                        }.type
                        BaseApplication.gson.fromJson<java.util.ArrayList<SelriToCouponModel>>(t, type)
                    }
        }
    }
}
