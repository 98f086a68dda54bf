/*
 * Declares the time-share API as a Retrofit interface. Each method POSTs a RequestBody built by
 * the caller to one relative path from TimeShareBaseUrl. When the interface is created through
 * TimeShareRetrofitServiceManager.create, those paths resolve against that client's base URL and
 * share its cookies, interceptors and timeouts. Every method returns Observable<String>, and the
 * only converter that client registers is ToStringConverterFactory, so turning the response into a
 * String rests on it.
 */
package sylevex.dalsania.module.http

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * With RxJava2CallAdapterFactory.create(), each subscription sends a new request on the
 * subscribing thread, so callers must choose schedulers themselves.
 */
interface TimeShareService {
    //////////////////找门店
    @POST(TimeShareBaseUrl.TS_FUNC_PARKBARNCH)
    fun queryCarWDBarnch(@Body req:RequestBody): Observable<String>

    /**
     * This path lists parks for returning a car, while queryCarWDBarnch uses the open-park path.
     */
    @POST(TimeShareBaseUrl.TS_FUNC_RETURNPARKBARNCH)
    fun queryReturnCarWDBarnch(@Body req:RequestBody): Observable<String>

    /**
     * This looks up the city from the position sent in the body.
     */
    @POST(TimeShareBaseUrl.TS_FUNC_GPSCITY)
    fun cityGPSBarnch(@Body req:RequestBody): Observable<String>

    //////////////////找车辆
    @POST(TimeShareBaseUrl.TS_FUNC_PARKTOCARS)
    fun queryParkToCars(@Body req:RequestBody): Observable<String>

    ////////////////////优惠券
    @POST(TimeShareBaseUrl.TS_ORDER_COUPON)
    fun couponArrs(@Body req:RequestBody): Observable<String>

    ///////////////////cancel order
    @POST(TimeShareBaseUrl.TS_ORDER_CANCELORDER)
    fun cancelTimeShareOrder(@Body req:RequestBody): Observable<String>

    ///////////////////create order
    @POST(TimeShareBaseUrl.TS_ORDER_CREATEORDER)
    fun createTimeShareOrder(@Body req:RequestBody): Observable<String>

    ///////////////////apply company
    @POST(TimeShareBaseUrl.TS_AUDIT_COMPANY)
    fun applyCompany(@Body req:RequestBody): Observable<String>

    ///////////////////order list
    @POST(TimeShareBaseUrl.TS_ORDER_LIST)
    fun orderLists(@Body req:RequestBody): Observable<String>

    ///////////////////order detail
    @POST(TimeShareBaseUrl.TS_ORDER_DETAIL)
    fun orderDetail(@Body req:RequestBody): Observable<String>

    ///////////////////order price detail
    @POST(TimeShareBaseUrl.TS_ORDER_PRICEDETAIL)
    fun priceDetail(@Body req:RequestBody): Observable<String>

    ///////////////////pay order
    @POST(TimeShareBaseUrl.TS_ORDER_PAY)
    fun payOrder(@Body req:RequestBody): Observable<String>

    ///////////////////query unfinish order
    @POST(TimeShareBaseUrl.TS_FUNC_UNFINISHEDORDER)
    fun queryUnFinishOrder(@Body req:RequestBody): Observable<String>

    ///////////////////query apply audit reason
    @POST(TimeShareBaseUrl.TS_AUDIT_FUNC_REASON)
    fun queryAuditReasons(@Body req:RequestBody): Observable<String>

    ///////////////////query auditors
    @POST(TimeShareBaseUrl.TS_AUDIT_FUNC_AUDITER)
    fun queryAuditors(@Body req:RequestBody): Observable<String>

    ///////////////////get time share pay packages
    @POST(TimeShareBaseUrl.TS_FUNC_PAY_PACKAGES)
    fun getPayPackage(@Body req:RequestBody): Observable<String>

    ///////////////////evaluation
    @POST(TimeShareBaseUrl.TS_ORDER_EVALUATE)
    fun evaluateOrder(@Body req: RequestBody):Observable<String>

    ///////////////////overtime scene types
    @POST(TimeShareBaseUrl.OVERTIME_SCENE_TYPES)
    fun getSceneTypes(@Body reqBody:RequestBody): Observable<String>

    /**
     * This path is the payment detail for history orders, which is distinct from getPriceDetail
     * used by priceDetail.
     */
    @POST(TimeShareBaseUrl.TS_ORDER_HISTORY_PRICEDETAIL)
    fun priceOrderDetail(@Body req: RequestBody): Observable<String>

    /**
     * This fetches the basic information for the car's Bluetooth key.
     */
    @POST(TimeShareBaseUrl.TS_CAR_BLUETOOTH_INFO)
    fun carBluetoothInfo(@Body req: RequestBody): Observable<String>

    /**
     * This path is the remote car-control lock operation.
     */
    @POST(TimeShareBaseUrl.TS_ORDER_CONTROLCAR)
    fun orderControlCar(@Body req: RequestBody): Observable<String>
}
