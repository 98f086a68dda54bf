/*
 * Turns parameter maps into HTTP calls on five Retrofit proxies of Cordova_Service and returns
 * RxJava Observables of the reply. Each method first passes its parameters through the inherited
 * addSignTools or addSignToolsObject. It then puts them in a query or serialises them with Gson
 * into a JSON body, wraps the call in the inherited observe or nofiterObserve, and maps the raw
 * String reply. Methods differ in the proxy they use, whether EncodeData or RSA is applied, and
 * whether the reply is decoded or parsed into a model.
 */
package com.evtevia.evs.dalrinex.userCenter.cordovaHttp;

import android.content.Context;

import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.userCenter.model.UploaderImageBean;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.evtevia.evs.dalrinex.utils.http.EncodeData;
import com.evtevia.evs.dalrinex.utils.pwd.RsaEncryptUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import selrito.module.http.Audit_RetrofitServiceManager01;
import selrito.module.http.HttpBaseLoader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Cordova_Loader extends HttpBaseLoader {

    /**
     * All five proxies are created when the loader is constructed, each from a different singleton
     * manager's getInstance(). The field a method uses decides which manager's client carries that
     * request.
     */
    private Cordova_Service FSService = Cordova_RetrofitServiceManager.getInstance().create(Cordova_Service.class);
    private Cordova_Service FSService01 = Audit_RetrofitServiceManager01.Companion.getInstance().create(Cordova_Service.class);
    private Cordova_Service wycService = Cordova_RetrofitServiceManager01.getInstance().create(Cordova_Service.class);
    private Cordova_Service busService = Cordova_RetrofitServiceManager_Bus.getInstance().create(Cordova_Service.class);
    private Cordova_Service officialService = Cordova_RetrofitServiceManager_official.getInstance().create(Cordova_Service.class);


    /**
     * Field initializers run right after this super call, so the proxies are ready as soon as the
     * constructor returns.
     */
    public Cordova_Loader(Context context) {
        super(context);
    }

    public Observable<String> cordovaImpl(HashMap<String, String> params, String url) {
        // Signed parameters in the query (OkHttp sends no body with GET). Unlike cordovaPostImpl,
        // nothing is encoded and the reply comes back unchanged.
        return observe(FSService.cordovaInterfaceGetWyc(url,addSignTools(params))).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    public Observable<String> cordovaWycImpl(String url,HashMap<String, String> params) {
        HashMap<String, String> info =addSignTools(params);
        // Joins the signed map into a query string. For example, {a=1, b=2} gives "a=1&b=2&", and
        // the trim below turns it into "a=1&b=2". Pairs follow HashMap iteration order rather than
        // insertion order, and values are not URL-escaped.
        String data="";
        for (Map.Entry<String,String> entry : info.entrySet()) {
            data+=entry.getKey()+"="+entry.getValue()+"&";
        }
        // Drops the trailing '&'. If info were empty, data would be "" and substring(0, -1) would
        // throw StringIndexOutOfBoundsException.
        data = data.substring(0,data.length()-1);
        // Read afresh from the "signal" preferences on every call, so changing the value switches
        // the branch below for the next request.
        String  isOpenWyc = new ISPUtil(BaseApplication.Companion.getInstance(),"signal").getStringValue("wyc"); //判断是否有网约车车

        // When the value is "on", the joined string is encoded with encodeDataToServer and the
        // reply is decoded with decodeDataFromServer. Any other value sends the signed map as is
        // and returns the reply unchanged.
        return isOpenWyc.equals("on") ?
                observe(wycService.cordovaInterfaceGetWyc(url, EncodeData.Companion.encodeDataToServer(data))).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return EncodeData.Companion.decodeDataFromServer(s);
            }
        }): observe(wycService.cordovaInterfaceGetWyc(url, info)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    public Observable<String> cordovaBusImpl(String url,HashMap<String, String> params) {
        HashMap<String, String> info =addSignTools(params);
        // addSignTools runs twice here, once on params to give info and again on info inside the
        // call, so the map sent is the result of the second pass.
        return observe(busService.cordovaInterfaceGetWyc(url, addSignTools(info))).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    public Observable<String> cordovaOfficialImpl(String url,HashMap<String, String> params) {
        HashMap<String, String> info =addSignTools(params);
        // Same double signing as cordovaBusImpl, but the call is wrapped in nofiterObserve rather
        // than observe.
        return nofiterObserve(officialService.cordovaInterfaceGetWyc(url, addSignTools(info))).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    public Observable<String> cordovaPostImpl(HashMap<String, String> params,String url) {
        String json=BaseApplication.Companion.getGson().toJson(addSignTools(params));
        // Exact match on the relative path. For these two paths only, the JSON is RSA-encrypted
        // with the public key before encodeData runs, so the encryption sits inside the encoding.
        // A null url throws NullPointerException here.
        if (url.equals("customer/secureModifyPassword")){
            json = RsaEncryptUtil.encryptByPublicKey(json);     //修改密码  只对不能明文传输的接口，再做一次加密
        }else if(url.equals("rechargecard/exchange")){
            json = RsaEncryptUtil.encryptByPublicKey(json);    //卡充值 只对不能明文传输的接口，再做一次加密
        }
        json= EncodeData.Companion.encodeData(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The reply passes through decodeData before subscribers see it.
        return observe(FSService.cordovaInterfacePost(url,requestBody)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return EncodeData.Companion.decodeData(s);
            }
        });
    }

    public Observable<String> cordovaPostImplObject(HashMap<String, Object> params,String url) {
        // Follows the same steps as cordovaPostImpl for Object-valued maps, signing through
        // addSignToolsObject and skipping the RSA step for every url.
        String json=BaseApplication.Companion.getGson().toJson(addSignToolsObject(params));
        json= EncodeData.Companion.encodeData(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return observe(FSService.cordovaInterfacePost(url,requestBody)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return EncodeData.Companion.decodeData(s);
            }
        });
    }

    public Observable<String> cordovaWycPostImpl(HashMap<String, String> params,String url) {
        // Neither the body nor the reply goes through EncodeData: the signed map is sent as plain
        // JSON through wycService and nofiterObserve.
        String json=BaseApplication.Companion.getGson().toJson(addSignTools(params));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return nofiterObserve(wycService.cordovaInterfacePost(url,requestBody)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    public Observable<String> cordovaBusPostImpl(HashMap<String, String> params,String url) {
        // Same as cordovaWycPostImpl, except that busService carries the request.
        String json=BaseApplication.Companion.getGson().toJson(addSignTools(params));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return nofiterObserve(busService.cordovaInterfacePost(url,requestBody)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return s;
            }
        });
    }

    /*
    保存图片
     */
    public Observable<HttpModel> savePhotoImpl(String id, String path) {
        HashMap<String, String> params = new HashMap<>();
        // The keys come from CordovaBaseUrl, so renaming those constants changes the JSON field
        // names this request sends.
        params.put(CordovaBaseUrl.CUSTOM_ID, id);
        params.put(CordovaBaseUrl.HEAD_IMAGE_PATH, path);
        String json=BaseApplication.Companion.getGson().toJson(addSignTools(params));
        json= EncodeData.Companion.encodeData(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return observe(FSService.cordovaInterfacePost(CordovaBaseUrl.PHOTO_IMAGE_API,requestBody)).map(new Function<String, HttpModel>() {
            @Override
            public HttpModel apply(String s) throws Exception {
                // Decodes first and then parses. If decoding yields an empty string, Gson returns
                // null, which RxJava 2's map rejects with a NullPointerException.
                String json =EncodeData.Companion.decodeData(s);
                return BaseApplication.Companion.getGson().fromJson(json,HttpModel.class);
            }
        });
    }

    /*
    上传图片
     */
    public Observable<UploaderImageBean> uploadImgImpl(File file, String url) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The whole file becomes one form part named "Filedata" carrying the file's own name.
        // parts() hands uploadImg the list of parts rather than the built body, and the request
        // goes through FSService01.
        RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //Filedata 后台定义的参数
        builder.addFormDataPart("Filedata", file.getName(), fileRQ);

        return observe(FSService01.uploadImg(url, builder.build().parts()))
                .map(new Function<String, UploaderImageBean>() {
                    @Override
                    public UploaderImageBean apply(String t) {
                        // Parsed directly from the raw reply; unlike the JSON posts above, no
                        // decodeData step runs.
                        return BaseApplication.Companion.getGson().fromJson(t, UploaderImageBean.class);
                    }
                });
    }


    /**
     *
     * @param customerId       客户id
     * @param Price            支付金额
     * @param url              接口
     */
    public Observable<String> payImpl(String customerId, String Price, String url, String payType) {
        HashMap<String, String> params = new HashMap<>();
        // The price is sent as the caller's string, unparsed, under "orderPrice". The encoded body
        // is posted through FSService.payInterface, and the reply is decoded before it is emitted.
        params.put("customerId", customerId);
        params.put("orderPrice",Price);
        params.put("paymentType",payType);
        String json=BaseApplication.Companion.getGson().toJson(addSignTools(params));
        json= EncodeData.Companion.encodeData(json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return observe(FSService.payInterface(requestBody)).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return EncodeData.Companion.decodeData(s);
            }
        });
    }
}
