/*
 * Declares the Retrofit calls for the account endpoints, each a POST of a prebuilt RequestBody to
 * a path from AccountBaseUrl, except one path written inline. Every method returns
 * Observable<String>: the RxJava2 adapter supplies the Observable, and ToStringConverterFactory
 * yields the body as a String that AccountLoader decodes and parses.
 */
package com.evtevia.evs.dalrinex.account.http;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录、注册、忘记密码相关
 */
public interface AccountService {
    @POST(AccountBaseUrl.LOGIN_API)
    Observable<String> loginInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.SAFE_LOGIN_API)
    Observable<String> safe_loginInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.SEND_VALIDATE_API)
    Observable<String> sendValidateInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.SAFE_SEND_VALIDATE_API)
    Observable<String> safe_sendValidateInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.REGISTER_API)
    Observable<String> registerInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.FORGET_API)
    Observable<String> forgetInterface(@Body RequestBody body);

    @POST(AccountBaseUrl.FINDUSER_INFO_API)
    Observable<String> findUserAPI(@Body RequestBody body);

    @POST(AccountBaseUrl.ISUPDATE_PWD_API)
    Observable<String> isUpdatePWDAPI(@Body RequestBody body);

    @POST(AccountBaseUrl.UPDATE_PWD_API)
    Observable<String> updatePWDAPI(@Body RequestBody body);

    /**
     * Path given literally rather than through AccountBaseUrl; only AccountLoader.testImpl uses
     * it.
     */
    @POST("vehicle/canRentCarList2")
    Observable<String> testService(@Body RequestBody body);
}
