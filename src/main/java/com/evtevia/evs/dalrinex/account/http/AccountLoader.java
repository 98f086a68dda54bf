/*
 * Builds the account requests: password login, SMS-code login, sending verification codes,
 * registration, password reset and change, user lookup and the password-change check. Each method
 * puts its fields into a HashMap and turns it into JSON with the shared Gson. Depending on the
 * method, the string is then RSA-encrypted, EncodeData-encoded or both, wrapped as a JSON
 * RequestBody and posted through AccountService. The returned Observable passes through the
 * inherited observe or nofiterObserve. It is then mapped into a model class, with the response
 * decoded first wherever the request was encoded.
 */
package com.evtevia.evs.dalrinex.account.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.FindUserModel;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.model.IsUpdatePwdModel;
import com.evtevia.evs.dalrinex.model.LoginModel;
import com.evtevia.evs.dalrinex.utils.http.EncodeData;
import com.evtevia.evs.dalrinex.utils.pwd.RsaEncryptUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;

import selrito.module.http.HttpBaseLoader;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 登录、注册、忘记密码相关
 */
public class AccountLoader extends HttpBaseLoader {
    /**
     * Retrofit proxy taken from the Account_RetrofitServiceManager singleton, so every
     * AccountLoader shares one OkHttp client and one cookie jar.
     */
    private AccountService accountService;
    private Context mcontext;

    public AccountLoader(Context context) {
        super(context);
        this.mcontext = context;
        accountService = Account_RetrofitServiceManager.getInstance().create(AccountService.class);
    }

    /**
     * 登录
     *
     * @param phoneNumber
     * @param pwd
     * @return LoginModel
     */
    public Observable<LoginModel> loginImpl(final String phoneNumber, final String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("username", phoneNumber);
        // The value returned by addSignTools, not map itself, is what gets serialized here;
        // sendValidateImpl instead serializes map after calling it.
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        // Order matters: the JSON is RSA-encrypted with the public key first, so the string
        // EncodeData receives is the RSA output, not the JSON.
        json=RsaEncryptUtil.encryptByPublicKey(json);
        json=EncodeData.Companion.encodeData(json);

        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.loginInterface(reqbody);
        return observe(observable).map(new Function<String, LoginModel>() {
            @Override
            public LoginModel apply(String s) throws Exception {
                // The response is expected in EncodeData form; decodeData turns it back into JSON
                // before Gson maps it onto LoginModel.
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, LoginModel.class);
            }
        });
    }

    /**
     * 安全登录
     *
     * @param phoneNumber
     * @param pwd
     * @param sendNumber
     * @return LoginModel
     */
    public Observable<LoginModel> safeloginImpl(final String phoneNumber, final String pwd, final String sendNumber) {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("username", phoneNumber);
        // smsCode carries the SMS code passed as sendNumber, sent together with the password.
        map.put("smsCode", sendNumber);
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        // Unlike loginImpl, the RSA output is sent without EncodeData, and the response below is
        // parsed as plain JSON with no decodeData step; keep request and response handling in step
        // if either changes.
        json=RsaEncryptUtil.encryptByPublicKey(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.safe_loginInterface(reqbody);
        return observe(observable).map(new Function<String, LoginModel>() {
            @Override
            public LoginModel apply(String s) throws Exception {
                return BaseApplication.Companion.getGson().fromJson(s, LoginModel.class);
            }
        });
    }

    /**
     * 获取验证码（请求加密）
     * 手机号 类型 密码
     */
    public Observable<HttpModel> sendValidateImpl(String phoneNumber, String type, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("type", type);
        // isSend is always "1" in both overloads.
        map.put("isSend", "1");
        map.put("password", pwd);

        // The return value is dropped; what is sent is map as it stands after this call.
        addSignTools(map);

        String json = BaseApplication.Companion.getGson().toJson(map);
        // Goes to the encrypted send-code endpoint: RSA first, then EncodeData, as in loginImpl.
        json=RsaEncryptUtil.encryptByPublicKey(json);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.safe_sendValidateInterface(reqbody);
        return observe(observable).map(new Function<String, HttpModel>() {
            @Override
            public HttpModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, HttpModel.class);
            }
        });
    }

    /**
     * Overload without a password: the JSON is only EncodeData-encoded, not RSA-encrypted, and
     * goes to the plain send-code endpoint.
     */
    public Observable<HttpModel> sendValidateImpl(String phoneNumber, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("type", type);
        map.put("isSend", "1");
        addSignTools(map);

        String json = BaseApplication.Companion.getGson().toJson(map);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.sendValidateInterface(reqbody);
        return observe(observable).map(new Function<String, HttpModel>() {
            @Override
            public HttpModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, HttpModel.class);
            }
        });
    }

    /**
     * 注册
     * 用户名 密码 验证码 推荐码
     */
    public Observable<HttpModel> registerImpl(String phoneNumber, String pwd, String verifyCode, String recommendcode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", phoneNumber);
        map.put("password", pwd);
        // The verification code travels under the key zipCode, as in forgetPWDImpl, so these keys
        // must stay exactly as the server reads them.
        map.put("zipCode", verifyCode);
        map.put("recommendcode", recommendcode);
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        json=RsaEncryptUtil.encryptByPublicKey(json);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.registerInterface(reqbody);
        return observe(observable).map(new Function<String, HttpModel>() {
            @Override
            public HttpModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, HttpModel.class);
            }
        });
    }

    /**
     * 忘记密码
     * 用户名，验证码，新密码
     */
    public Observable<HttpModel> forgetPWDImpl(String phoneNumber, String vCode, String newPwd) {
        HashMap<String, String> map = new HashMap<>();
        // userName has a capital N here and in updatePwd, while the login and register maps use
        // username.
        map.put("userName", phoneNumber);
        map.put("zipCode", vCode);
        map.put("newPassword", newPwd);
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        json=RsaEncryptUtil.encryptByPublicKey(json);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.forgetInterface(reqbody);
        return observe(observable).map(new Function<String, HttpModel>() {
            @Override
            public HttpModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, HttpModel.class);
            }
        });
    }

    /**
     * 获取用户信息API
     */
    public Observable<FindUserModel> findUserAPI(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", uid);
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        // Only EncodeData-encoded, not RSA-encrypted, and the response goes through nofiterObserve
        // rather than observe, as in isUpdatePwdInterface and updatePwd.
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.findUserAPI(reqbody);
        return nofiterObserve(observable).map(new Function<String, FindUserModel>() {
            @Override
            public FindUserModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, FindUserModel.class);
            }
        });
    }

    /**
     * 是否需要修改密码接口
     */
    public Observable<IsUpdatePwdModel> isUpdatePwdInterface() {
        // No fields and no addSignTools call: the empty HashMap serializes to {}, which is then
        // EncodeData-encoded.
        HashMap<String, String> map = new HashMap<>();
        String json = BaseApplication.Companion.getGson().toJson(map);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.isUpdatePWDAPI(reqbody);
        return nofiterObserve(observable).map(new Function<String, IsUpdatePwdModel>() {
            @Override
            public IsUpdatePwdModel apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(result, IsUpdatePwdModel.class);
            }
        });
    }

    /**
     * 修改密码
     */
    public Observable<HashMap<String, String>> updatePwd(String usr, String oldPwd, String newPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", usr);
        map.put("password", oldPwd);
        map.put("newPassword", newPwd);
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        json=RsaEncryptUtil.encryptByPublicKey(json);
        json=EncodeData.Companion.encodeData(json);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.updatePWDAPI(reqbody);
        return nofiterObserve(observable).map(new Function<String, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> apply(String s) throws Exception {
                String result=EncodeData.Companion.decodeData(s);
                    // The anonymous TypeToken subclass keeps the HashMap<String, String> type
                    // arguments that erasure would drop, so Gson builds a map of strings; e.g.
                    // {"a":"1"} becomes a one-entry map.
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    return BaseApplication.Companion.getGson().fromJson(result, type);
            }
        });
    }

    /**
     * Posts a fixed cityId to vehicle/canRentCarList2 with neither RSA nor EncodeData, and the
     * identity map below hands the raw response string on unchanged.
     */
    public Observable<String> testImpl(){
        HashMap<String, String> map = new HashMap<>();
        map.put("cityId", "43");
        String json = BaseApplication.Companion.getGson().toJson(addSignTools(map));
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Observable<String> observable = accountService.testService(reqbody);
       return  observe(observable).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });

    }

}
