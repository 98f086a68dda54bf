/*
 * Wraps AuditService endpoints in methods that collect String parameters in a map, pass the map
 * through addSignTools inherited from HttpBaseLoader, serialize it with the shared Gson instance,
 * transform the JSON with EncodeData.encodeData and post it as a UTF-8 JSON body. The Retrofit
 * call is wrapped by the inherited observe. Its emitted string is run through
 * EncodeData.decodeData and then parsed by Gson into the method's model class. Every method except
 * getSwitch follows this encode, send, decode, parse path through funcService, while getSwitch
 * uses funcService01 and skips both EncodeData steps. The two service instances, created at
 * construction, are the only state the methods share.
 */
package selrito.module.http.auditmodule

import android.content.Context

import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.model.AdveriseBean
import com.evtevia.evs.dalrinex.model.GetVersionBean
import com.evtevia.evs.dalrinex.model.SwitchBean
import com.evtevia.evs.dalrinex.model.nearbyUrlBean
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.http.EncodeData

import sylevex.dalsania.module.model.CityIDModel

import io.reactivex.Observable

import selrito.module.http.Audit_RetrofitServiceManager
import selrito.module.http.Audit_RetrofitServiceManager01
import selrito.module.http.HttpBaseLoader
import selrito.module.model.ApplyAuditModel
import selrito.module.model.AuditorsModel
import selrito.module.model.CommonAddrModel
import selrito.module.model.CompanySitesModel
import selrito.module.model.ReasonArrModel
import selrito.module.model.SceneTypesModel

import okhttp3.MediaType
import okhttp3.RequestBody

class AuditFuncLoader(context: Context) : HttpBaseLoader(context) {

    /**
     * Built from Audit_RetrofitServiceManager and used by every method except getSwitch, so all
     * encoded endpoints share that manager's configuration.
     */
    private val funcService = Audit_RetrofitServiceManager.instance.create(AuditService::class.java)

    /**
     * The same AuditService interface built from the second manager, so getSwitch reaches its
     * endpoint through that manager's setup instead of funcService's.
     */
    private val funcService01 = Audit_RetrofitServiceManager01.instance.create(AuditService::class.java)

    private var ego: String? = ISPUtil(context, "signal").getStringValue("ego")

    /**
     * 获取审核人
     */
    fun getAuditors(customerId: String): Observable<AuditorsModel> {
        // Parameters are gathered as strings because both addSignTools and the Gson serialization
        // work from this map, and any key added here is serialized and encoded with the rest.
        val reqMap = HashMap<String, String>()
        reqMap["customerId"] = customerId
        // The map returned by addSignTools is what Gson turns into JSON, and that JSON text, not
        // the map, is what EncodeData.encodeData transforms on the next line.
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        // The charset in the media type makes OkHttp write the encoded string as UTF-8 bytes.
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getAuditors(reqBody = reqBody))
            .map {
                // The raw response is decoded before parsing, because parsing it directly would
                // feed Gson the encoded text. If the decoded text is empty, Gson returns null, and
                // RxJava 2 rejects a null from map by emitting a NullPointerException as an error.
                val resultJson = EncodeData.decodeData(it)
                BaseApplication.gson.fromJson(resultJson, AuditorsModel::class.java)
            }
    }

    /**
     *
     * 获取公司地址list
     */
    fun getCompanysites(sceneId: String, startIndex: String): Observable<CompanySitesModel> {
        val reqMap = HashMap<String, String>()
        reqMap["sceneId"] = sceneId
        reqMap["startIndex"] = startIndex
        // The page size is fixed at ten, so callers page by advancing startIndex, which is sent
        // exactly as the string it arrives as.
        reqMap["pageSize"] = "10"
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getCompanysites(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, CompanySitesModel::class.java)
                }
    }

    /**
     *
     * 获取租车原因种类
     */
    fun getSceneTypes(): Observable<SceneTypesModel> {
        // There are no endpoint parameters, but the empty map still goes through addSignTools and
        // encoding, so the body carries whatever addSignTools adds.
        val nullMap = HashMap<String, String>()
        var jsonStr = BaseApplication.gson.toJson(addSignTools(nullMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getSceneTypes(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, SceneTypesModel::class.java)
                }
    }

    /**
     *
     * 租车申请审核接口
     */
    fun applyWycAudit(startWycCityId: String, flat: String, flng: String, startName: String, startAddress: String, endWycCityId: String,
                      tlat: String, tlng: String, endName: String, endAddress: String, applyReason: String,
                      auditor: String, useTime: String): Observable<ApplyAuditModel> {
        // All thirteen arguments travel as strings, coordinates included, so number formatting is
        // left to the caller. The start point uses the f-prefixed coordinate keys and the end
        // point uses the t-prefixed ones.
        val reqMap = HashMap<String, String>()
        reqMap["startWycCityId"] = startWycCityId
        reqMap["flat"] = flat
        reqMap["flng"] = flng
        reqMap["startName"] = startName
        reqMap["startAddress"] = startAddress
        reqMap["endWycCityId"] = endWycCityId
        reqMap["tlat"] = tlat
        reqMap["tlng"] = tlng
        reqMap["endName"] = endName
        reqMap["endAddress"] = endAddress
        reqMap["applyReason"] = applyReason
        reqMap["auditor"] = auditor
        reqMap["useTime"] = useTime
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.applyWycAudit(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, ApplyAuditModel::class.java)
                }
    }

    //用户自定义个人星标地址
    fun getCustomerSites(): Observable<CommonAddrModel> {
        val nullMap = HashMap<String, String>()
        var jsonStr = BaseApplication.gson.toJson(addSignTools(nullMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getCustomerSites(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, CommonAddrModel::class.java)
                }
    }

    //插入用户地址
    fun setCustomerSite(type:String,name:String,address:String,lng:String,lat:String,wycCityId:String,catagory:String): Observable<String> {
        val reqMap = HashMap<String, String>()
        reqMap["type"] = type
        reqMap["name"] = name
        reqMap["address"] = address
        reqMap["lng"] = lng
        reqMap["lat"] = lat
        reqMap["wycCityId"] = wycCityId
        // The key is spelled catagory, as the parameter is, and renaming it would change the JSON
        // field name sent.
        reqMap["catagory"] = catagory
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.setCustomerSite(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    // Unlike the other methods, this one emits the decoded text as is, without
                    // Gson parsing, so callers receive the raw response string.
                    resultJson }
    }

    //定位当前城市信息
    fun gpsCity(lat: String, lng: String): Observable<CityIDModel> {
        val reqMap = HashMap<String, String>()
        reqMap["lat"] = lat
        reqMap["lng"] = lng
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.gpsCity( reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, CityIDModel::class.java)
                }
    }

    //按key获取地址
    fun getUrl(type:String): Observable<nearbyUrlBean> {
        val reqMap = HashMap<String, String>()
        // The caller's type argument is sent under the key "key".
        reqMap["key"] = type
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getUrl( reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, nearbyUrlBean::class.java)
                }
    }

    //获取广告信息
    fun getWelAD(cityId:String,imagesType:String): Observable<AdveriseBean>? {
        val reqMap = HashMap<String, String>()
        reqMap["imagesType"] = imagesType
        // The city id goes out under "cityID" with capital letters, unlike the wycCityId keys used
        // elsewhere. JSON keys are case-sensitive, so the spelling matters.
        reqMap["cityID"] = cityId
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getWelAD(reqBody = reqBody))
                .map {
                    val resultJson = EncodeData.decodeData(it)
                    BaseApplication.gson.fromJson(resultJson, AdveriseBean::class.java)
                }
    }


    //获取申请原因列表
    fun getReasonsArr(): Observable<ReasonArrModel> {
        val nullMap = HashMap<String, String>()
        var jsonStr = BaseApplication.gson.toJson(addSignTools(nullMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.getReasonsArr(reqBody = reqBody))
            .map {
                val resultJson = EncodeData.decodeData(it)
                BaseApplication.gson.fromJson(resultJson, ReasonArrModel::class.java)
            }
    }

    fun getVersion(): Observable<GetVersionBean> {
        val reqMap = HashMap<String, String>()
        // clientType is fixed here instead of being taken from the caller, and the request goes to
        // the service's checkVersion.
        reqMap["clientType"] = "1"
        var jsonStr = BaseApplication.gson.toJson(addSignTools(reqMap))
        jsonStr = EncodeData.encodeData(jsonStr)
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService.checkVersion(reqBody = reqBody))
            .map {
                val resultJson = EncodeData.decodeData(it)
                BaseApplication.gson.fromJson(resultJson, GetVersionBean::class.java)
            }
    }

    //开关接口，请求与响应均不加密
    fun getSwitch(): Observable<SwitchBean> {
        val nullMap = HashMap<String, String>()
        // The JSON from addSignTools is sent without encodeData, so the server receives the plain
        // serialized map.
        val jsonStr = BaseApplication.gson.toJson(addSignTools(nullMap))
        val reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
        return observe(funcService01.getSwitch(reqBody = reqBody))
            .map {
                // The response is parsed directly, without decodeData. An empty body would make
                // Gson return null, and the map step would then fail with a NullPointerException.
                BaseApplication.gson.fromJson(it, SwitchBean::class.java)
            }
    }
}
