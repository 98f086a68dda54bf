/*
 * Builds requests for a time-share backend and turns its replies into model objects or raw
 * strings. Every public method runs the same pipeline: it fills a String-to-String HashMap, passes
 * it through the inherited addSignTools, serializes the result with the shared gson, encodes the
 * JSON text with EncodeData.encodeData, and wraps it in a request body. The body goes to one
 * endpoint of funcService, and the reply passes through the inherited observe. Each emitted item
 * is then run through EncodeData.decodeData and either parsed with gson or returned as a string.
 * Calls share no mutable state; several methods read customerId from the "account" store each time
 * they run.
 */
package sylevex.dalsania.module.http

import android.content.Context

import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.EncodeData

import sylevex.dalsania.module.model.ApplyAuditModel
import sylevex.dalsania.module.model.BluetoothInfoModel
import sylevex.dalsania.module.model.CancelOrderModel
import sylevex.dalsania.module.model.CarWDBarnchModel
import sylevex.dalsania.module.model.CityIDModel
import sylevex.dalsania.module.model.CouponModel
import sylevex.dalsania.module.model.CreateOrderModel
import sylevex.dalsania.module.model.OrderDetailModel
import sylevex.dalsania.module.model.OrderListModel
import sylevex.dalsania.module.model.OrderPriceDetailModel
import sylevex.dalsania.module.model.ParkToCarsModel
import sylevex.dalsania.module.model.PayModel
import sylevex.dalsania.module.model.PayPackageModel
import sylevex.dalsania.module.model.PriceDetailModel
import sylevex.dalsania.module.model.UnfinishOrderModel

import io.reactivex.Observable

import selrito.module.http.HttpBaseLoader
import selrito.module.model.AuditorsModel
import selrito.module.model.ReasonArrModel
import selrito.module.model.SceneTypesModel

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The context goes to HttpBaseLoader and is also kept here, because several methods read the
 * stored customerId through ISPUtil at call time.
 */
class TimeShareFuncLoader(private val context: Context) : HttpBaseLoader(context) {
    /**
     * Created once per loader instance from the shared manager's singleton; every method below
     * sends its body through this one service object.
     */
    private val funcService = TimeShareRetrofitServiceManager.getInstance().create(TimeShareService::class.java)

    /**
     * Unlike createOrder, cancelOrder and getCoupons, this method takes customerId from the caller
     * instead of reading it from the "account" store.
     */
    fun getAuditors(customerId:String): Observable<AuditorsModel> {
        // HashMap does not keep insertion order, so the key order in the serialized JSON follows
        // the map's iteration order, not the order of the put calls.
        var reqMap = HashMap<String, String>()
        reqMap.put("customerId", customerId)

        // Serialization runs on the map returned by addSignTools, so anything that call adds is
        // inside the encoded payload. Encoding must come after serialization because encodeData
        // works on the finished JSON text.
        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        // The whole JSON string is encoded, so the body holds the encoded text even though its
        // media type says application/json.
        val parameterJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson)

        // The map step first decodes the reply text, then parses it into AuditorsModel. If
        // decodeData or fromJson throws, RxJava turns the exception into an onError on the
        // returned Observable instead of an item.
        return observe(funcService.queryAuditors(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, AuditorsModel::class.java)
                }
    }

    /**
     * The map stays empty, so the request carries only what addSignTools puts in.
     */
    fun getReasonsArr(): Observable<ReasonArrModel> {
        var reqMap = HashMap<String, String>()

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        val parameterJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson)

        return observe(funcService.queryAuditReasons(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, ReasonArrModel::class.java)
                }
    }

    /**
     * The parameters arrive as lng then lat, while lat is put first. The map's iteration order
     * decides the JSON order either way.
     */
    fun getCityId(lng: String, lat: String): Observable<CityIDModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("lat", lat)
        reqMap.put("lng", lng)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))
        // This reuses reQJson for the encoded text instead of a second variable; the body is the
        // same as in the methods that use parameterJson.
        reQJson = EncodeData.encodeData(reQJson)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.cityGPSBarnch(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CityIDModel::class.java)
                }
    }

    /**
     * Same empty-map pattern as getReasonsArr, but sent to the getSceneTypes endpoint and parsed
     * as SceneTypesModel.
     */
    fun getSceneTypes(): Observable<SceneTypesModel> {
        var reqMap = HashMap<String, String>()

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        val parameterJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson)

        return observe(funcService.getSceneTypes(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, SceneTypesModel::class.java)
                }
    }

    /**
     * orderType is always sent as the literal "0"; the caller supplies only cityId and sceneId.
     */
    fun getCarWDBarnch(cityId: String, sceneId: String): Observable<CarWDBarnchModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("cityId", cityId)
        reqMap.put("orderType", "0")
        reqMap.put("sceneId", sceneId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.queryCarWDBarnch(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CarWDBarnchModel::class.java)
                }
    }

    /**
     * Takes no input, so the request holds only what addSignTools adds to an empty map.
     */
    fun getUnfinishOrder(): Observable<UnfinishOrderModel> {
        var reqMap = HashMap<String, String>()

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.queryUnFinishOrder(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, UnfinishOrderModel::class.java)
                }
    }

    /**
     * The caller's parkId is sent under the key "parkingLotId".
     */
    fun getParkCars(cityId: String, parkId:String):
            Observable<ParkToCarsModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("cityId", cityId)
        reqMap.put("parkingLotId", parkId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.queryParkToCars(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, ParkToCarsModel::class.java)
                }
    }

    /**
     * Both arguments are sent unchanged as strings; the reply is parsed as PayPackageModel.
     */
    fun getPayPackage(cityId: String, categoryId: String): Observable<PayPackageModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("cityId", cityId)
        reqMap.put("categoryId", categoryId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.getPayPackage(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, PayPackageModel::class.java)
                }
    }

    /**
     * Builds the same three keys as getCarWDBarnch, including the fixed orderType "0", and parses
     * into the same CarWDBarnchModel, but posts to queryReturnCarWDBarnch.
     */
    fun getReturnParks(cityId: String, sceneId: String): Observable<CarWDBarnchModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("cityId", cityId)
        reqMap.put("orderType", "0")
        reqMap.put("sceneId", sceneId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.queryReturnCarWDBarnch(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CarWDBarnchModel::class.java)
                }
    }

    /**
     * Sends eleven keys: customerId from the "account" store, the eight caller arguments, and two
     * fixed "0" flags. The parameter returnparkid goes out under the key "returnparkId".
     */
    fun createOrder(vehicleId: String, isEnterprise: String, auditId: String,
                    returnparkid: String, sceneId: String, useMode: String,
                    applyReason: String, packageId: Int): Observable<CreateOrderModel> {
        var reqMap = HashMap<String, String>()
        // A new ISPUtil is built on every call, so the customerId sent is whatever the "account"
        // store holds at the moment of the call.
        reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))
        reqMap.put("vehicleId", vehicleId)
        reqMap.put("isEnterprise", isEnterprise)
        reqMap.put("auditId", auditId)
        reqMap.put("returnparkId", returnparkid)
        reqMap.put("isOpenEvent", "0")
        reqMap.put("capacitySP", "0")
        reqMap.put("sceneId", sceneId)
        reqMap.put("useMode", useMode)
        reqMap.put("applyReason", applyReason)
        // The map holds only strings, so the Int is converted, e.g. packageId 12 is sent as "12".
        reqMap.put("packageId", packageId.toString())

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.createTimeShareOrder(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CreateOrderModel::class.java)
                }
    }

    fun cancelOrder(orderId:String): Observable<CancelOrderModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))
        reqMap.put("orderId", orderId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.cancelTimeShareOrder(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CancelOrderModel::class.java)
                }
    }

    /**
     * lock becomes blueLockFlag: true sends "1", false sends "0". The reply is only decoded, not
     * parsed, so the caller gets the raw decoded string and must interpret it itself.
     */
    fun orderControlCarLatLon(orderId: String, type:String, lat:String, lon:String, lock: Boolean): Observable<String> {
        var reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)
        reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))
        reqMap.put("type", type)
        reqMap.put("lat", lat)
        reqMap.put("lon", lon)
        reqMap.put("blueLockFlag", if (lock) "1" else "0")

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.orderControlCar(body))
                .map {
                    return@map EncodeData.decodeData(it)
                }
    }

    /**
     * Posts to the same orderControlCar endpoint as orderControlCarLatLon, but sends only orderId,
     * customerId and type, with no coordinates and no blueLockFlag.
     */
    fun orderControlCar(orderId: String, type:String): Observable<String> {
            var reqMap = HashMap<String, String>()
            reqMap.put("orderId", orderId)
            reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))
            reqMap.put("type", type)

            var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

            reQJson = EncodeData.encodeData(reQJson)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

            return observe(funcService.orderControlCar(body))
                    .map {
                        return@map EncodeData.decodeData(it)
                    }
    }

    /**
     * tipError is passed through as observe's second argument; the other methods call the
     * one-argument form.
     */
    fun getOrderDetail(orderId:String, tipError: Boolean): Observable<OrderDetailModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        // The service call is made here, when the method runs, and handed to observe together with
        // the flag.
        return observe(funcService.orderDetail(body), tipError)
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, OrderDetailModel::class.java)
                }
    }

    /**
     * The caller's sn is the only key in the request.
     */
    fun getCarBluetoothInfo(sn: String) :Observable<BluetoothInfoModel>{
        var reqMap = HashMap<String, String>()
        reqMap.put("sn", sn)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        // Unlike getOrderDetail, this method always passes false to observe, so the caller has no
        // control over that argument.
        return  observe(funcService.carBluetoothInfo(body), false)
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, BluetoothInfoModel::class.java)
                }
    }

    /**
     * The only key is the stored customerId, read at call time; the reply is parsed as
     * CouponModel.
     */
    fun getCoupons(): Observable<CouponModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        val parameterJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameterJson)

        return observe(funcService.couponArrs(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, CouponModel::class.java)
                }
    }

    /**
     * All three values are sent as given; couponId is added even when the caller passes a
     * placeholder value.
     */
    fun orderPay(orderId:String, paymentType: String, couponId: String): Observable<PayModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)
        reqMap.put("paymentType", paymentType)
        reqMap.put("couponId", couponId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.payOrder(body))
                    .map {
                        val result = EncodeData.decodeData(it)
                        return@map BaseApplication.gson.fromJson(result, PayModel::class.java)
                    }
    }

    /**
     * These keys are spelled "customerid" and "orderid" in lowercase, unlike the mixed-case keys
     * in every other method. JSON keys are case-sensitive, so the two spellings are different
     * fields.
     */
    fun evaluate(orderId:String, score:String, evaluation:String):
            Observable<String> {
        var reqMap = HashMap<String, String>()
        reqMap.put("customerid", ISPUtil(context, "account").getStringValue("customerId"))
        reqMap.put("orderid", orderId)
        reqMap.put("score", score)
        reqMap.put("evaluation", evaluation)


        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        // Like the control-car calls, this returns the decoded reply string without gson parsing.
        return observe(funcService.evaluateOrder(body))
                .map {
                    return@map EncodeData.decodeData(it)
                }
    }

    /**
     * applyCar and applyCar_v2 both post to applyCompany and parse into ApplyAuditModel, but build
     * different key sets; this one sends only useTime, auditor and applyReason.
     */
    fun applyCar(useTime: String, auditor:String, applyReason: String): Observable<ApplyAuditModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("useTime", useTime)
        reqMap.put("auditor", auditor)
        reqMap.put("applyReason", applyReason)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.applyCompany(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, ApplyAuditModel::class.java)
                }
    }

    /**
     * Each of the thirteen arguments is stored under a key spelled exactly like its parameter
     * name, so renaming a parameter here does not change the wire key, and changing a key string
     * does.
     */
    fun applyCar_v2(startWycCityId: String, flat: String, flng: String, startName:String,
                    startAddress: String, endWycCityId: String, tlat: String, tlng: String, endName: String, endAddress: String,
                    applyReason: String, auditor: String, useTime: String): Observable<ApplyAuditModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("startWycCityId", startWycCityId)
        reqMap.put("flat", flat)
        reqMap.put("flng", flng)
        reqMap.put("startName", startName)
        reqMap.put("startAddress", startAddress)
        reqMap.put("endWycCityId", endWycCityId)
        reqMap.put("tlat", tlat)
        reqMap.put("tlng", tlng)
        reqMap.put("endName", endName)
        reqMap.put("endAddress", endAddress)
        reqMap.put("applyReason", applyReason)
        reqMap.put("auditor", auditor)
        reqMap.put("useTime", useTime)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        // Same endpoint as applyCar; the two methods differ only in the parameters placed in the
        // map.
        return observe(funcService.applyCompany(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, ApplyAuditModel::class.java)
                }
    }

    /**
     * orderStatus is always "0". Paging values arrive as strings and are sent unchanged, e.g.
     * getOrderLists("1", "20") sends pageNumber "1" and pageSize "20".
     */
    fun getOrderLists(pageNumber: String, pageSize: String): Observable<OrderListModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("customerId", ISPUtil(context, "account").getStringValue("customerId"))
        reqMap.put("orderStatus", "0")
        reqMap.put("pageSize", pageSize)
        reqMap.put("pageNumber", pageNumber)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.orderLists(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, OrderListModel::class.java)
                }
    }

    /**
     * Posts to priceDetail and parses as PriceDetailModel, while getOrderPriceDetail sends the
     * same single orderId key to priceOrderDetail with a different model.
     */
    fun getPriceDetail(orderId: String): Observable<PriceDetailModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.priceDetail(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, PriceDetailModel::class.java)
                }
    }

    /**
     * Same request shape as getPriceDetail; only the endpoint and the target model class differ,
     * so the two must not be swapped.
     */
    fun getOrderPriceDetail(orderId: String): Observable<OrderPriceDetailModel> {
        var reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)

        var reQJson = BaseApplication.gson.toJson(addSignTools(reqMap))

        reQJson = EncodeData.encodeData(reQJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reQJson)

        return observe(funcService.priceOrderDetail(body))
                .map {
                    val result = EncodeData.decodeData(it)
                    return@map BaseApplication.gson.fromJson(result, OrderPriceDetailModel::class.java)
                }
    }
}
