/*
 * Declares a Retrofit interface for the api/wyc endpoints. Each path is resolved against the base
 * URL of the Retrofit instance that creates the interface. Each method returns an RxJava
 * Observable of String, so the caller parses the result, and no request is sent until something
 * subscribes.
 */
package selrito.module.http.netcarmodule

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SelriToService {

    /**
     * Several endpoints come in pairs. One overload sends everything in a single query parameter
     * p, and the other spells the fields out. Both overloads hit the same path, and Kotlin picks
     * one by the number of arguments.
     */
    @GET("api/wyc/common/getBatchFarePrediction")
    fun getAppraisePrice(@Query("p") p : String) : Observable<String>

    @GET("api/wyc/common/getBatchFarePrediction")
    fun getAppraisePrice(@Query("wycCityId") wycCityId : String,
                         @Query("requireGroup") requireGroup : String,
                         @Query("type") type : String,
                         @Query("flat") flat : String,
                         @Query("flng") flng : String,
                         @Query("tlat") tlat : String,
                         @Query("tlng") tlng : String) : Observable<String>

    @GET("api/wyc/city/getCityId")
    fun getCityId(@Query("lng") lng: String,
                  @Query("lat") lat: String) : Observable<String>

    @GET("api/wyc/city/getCityId")
    fun getCityId(@Query("p") p : String) : Observable<String>

    @GET("api/wyc/order/getCoupons")
    fun getCoupons(@Query("orderId") orderId: String) : Observable<String>

    /**
     * POST methods take a prebuilt RequestBody, so the caller sets the payload's content type and
     * encoding. The parameter name createorder is reused for pay, cancel and comment.
     */
    @POST("api/wyc/order/createOrder")
    fun getCreateOrder(@Body createorder: RequestBody) : Observable<String>

    @GET("api/wyc/order/getOrderDetail")
    fun getOrderDetail(@Query("orderId") orderId: String) : Observable<String>

    @GET("api/wyc/order/getUnFinishedOrderId")
    fun getUnFinishedOrderId(@Query("p") p: String) : Observable<String>

    @GET("api/wyc/city/getPrice")
    fun getValuateRules(@Query("wycCityId") wycCityId: String,
                        @Query("sceneId") sceneId: String,
                        @Query("tripMode") tripMode: String) : Observable<String>

    @GET("api/wyc/city/getPrice")
    fun getValuateRules(@Query("p") p : String) : Observable<String>

    /**
     * The P suffix is needed because these would have the same single-String signature as
     * getCoupons and getOrderDetail above, and Kotlin cannot overload by parameter name alone.
     */
    @GET("api/wyc/order/getCoupons")
    fun getCouponsP(@Query("p") p: String) : Observable<String>

    @GET("api/wyc/order/getOrderDetail")
    fun getOrderDetailP(@Query("p") p: String) : Observable<String>

    @POST("api/wyc/order/pay")
    fun payOrder(@Body createorder: RequestBody) : Observable<String>

    @POST("api/wyc/order/cancel")
    fun cancelOrder(@Body createorder: RequestBody) : Observable<String>

    @POST("api/wyc/comment/submit")
    fun submitComment(@Body createorder: RequestBody) : Observable<String>



}
