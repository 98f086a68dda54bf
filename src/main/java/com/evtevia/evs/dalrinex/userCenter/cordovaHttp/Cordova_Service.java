/*
 * Declares the Retrofit endpoints used for Cordova bridge calls. An implementation comes from
 * create on one of the service managers, which supplies the base URL, client and cookies. Every
 * method returns the raw response body as an Observable<String>. Most methods take the endpoint
 * path as a string, which is filled into the URL at call time.
 */
package com.evtevia.evs.dalrinex.userCenter.cordovaHttp;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Because encoded is true, a path value such as "order/list" keeps its slash and resolves against
 * the manager's base URL. payInterface alone uses the fixed path consumption/payBalance. The two
 * cordovaInterfaceGetWyc overloads differ only in sending a single p query parameter or a whole
 * map of parameters.
 */
public interface Cordova_Service {
    /**
     * cordova交互
     * @param cordovaAPI api地址
     * @param body 参数 json
     */
    @HTTP(method = "POST",path = "{cordovaAPI}",hasBody = true)
    Observable<String> cordovaInterface(@Path(value = "cordovaAPI",encoded = true) String cordovaAPI, @Body RequestBody body);

    /**
     * cordova交互
     * @param cordovaAPI api地址
     */
    @HTTP(method = "GET",path = "{cordovaAPI}")
    Observable<String> cordovaInterfaceGetWyc(@Path(value = "cordovaAPI",encoded = true) String cordovaAPI, @Query("p") String p);

    /**
     * cordova交互
     * @param cordovaAPI api地址
     * @param map 参数
     */
    @HTTP(method = "GET",path = "{cordovaAPI}")
    Observable<String> cordovaInterfaceGetWyc(@Path(value = "cordovaAPI",encoded = true) String cordovaAPI, @QueryMap HashMap<String, String> map);

    /**
     * cordova交互 post请求
     * @param cordovaAPI api地址
     * @param body 参数 json
     */
    @POST("{cordovaAPI}")
    Observable<String> cordovaInterfacePost(@Path(value = "cordovaAPI",encoded = true) String cordovaAPI, @Body RequestBody body);
    /**
     * cordova交互 post请求
     * @param cordovaWycAPI api地址
     */
    @POST("{cordovaWycAPI}")
    Observable<String> cordovaInterfacePostWyc(@Path(value = "cordovaWycAPI",encoded = true) String cordovaWycAPI,@Query("page") String page,@Query("size") String size);


    /**
     * cordova交互
     * @param formfile 图片
     */
    @POST("{imgAPI}")
    @Multipart
    Observable<String> uploadImg(@Path(value = "imgAPI",encoded = true) String imgAPI, @Part List<MultipartBody.Part> formfile);

    /**
     * cordova交互
     */
    @POST("consumption/payBalance")
    Observable<String> payInterface(@Body RequestBody body);
}
