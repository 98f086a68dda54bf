package selrito.module.http.auditmodule

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.POST

/**
 * Paths have no leading slash, so they resolve under AuditBaseUrl.BASE_URL. Each call posts a
 * caller-built RequestBody and emits the response as a String, leaving parsing to the caller. The
 * RxJava2 adapter sends the request only on subscription, once per subscriber.
 */
interface AuditService {
      @POST("scene/companySites")
      fun getCompanysites(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>


      @POST("scene/listForUser")
      fun getSceneTypes(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("department/getAuditors")
      fun getAuditors(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("audit/applyWyc")
      fun applyWycAudit(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("customer/sites")
      fun getCustomerSites(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("customer/updateSites")
      fun setCustomerSite(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("advertisement/advertisementList")
      fun getWelAD(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("version/channelClient")
      fun checkVersion(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("city/gpsCity")
      fun gpsCity(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("audit/getApplyReasons")
      fun getReasonsArr(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("app/cfg/aks")
      fun getSwitch(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>

      @POST("tool/getValue")
      fun getUrl(
              @retrofit2.http.Body reqBody: RequestBody):Observable<String>
}
