/*
 * Bridges a web page's network calls to native HTTP requests in a Cordova app. The page calls the
 * "request" action with an array of type, url, method and a JSON parameter string. The plugin
 * picks one of the loader's request methods by method and type, subscribes to the returned RxJava
 * stream, and answers through the CallbackContext with a JSON object whose "success" is the string
 * "true" or "false" and whose "data" holds the parsed response or an errorMsg/errorCode pair. The
 * loader is built on the first request and reused. Every subscription goes into one shared
 * CompositeDisposable that onDestroy disposes, and the four request fields are instance state
 * overwritten by each call.
 */
package plugin;

import com.google.gson.Gson;
import com.evtevia.evs.dalrinex.base.BaseApplication;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.userCenter.cordovaHttp.Cordova_Loader;
import com.evtevia.evs.dalrinex.utils.DeviceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Handles a single Cordova action, "request". All request logic lives in the private request
 * method, and onDestroy is the only lifecycle hook overridden.
 */
public class Network extends CordovaPlugin{
    /**
     * Loader whose cordova*Impl methods return the RxJava streams of response text. It is built
     * from the activity on the first request and then kept for every later one.
     */
    private Cordova_Loader mLoader;
    /**
     * Holds every request subscription so they can be cancelled together. It is null until the
     * first request and is replaced by a fresh instance whenever it is found disposed, because a
     * disposed CompositeDisposable disposes anything added to it at once.
     */
    private CompositeDisposable sCompositeSubscription = null;
    /**
     * Element 0 of the message array as text; together with rType it chooses the loader method. It
     * is shared by all calls, so each request overwrites the previous value.
     */
    private String type = "";
    /**
     * Element 1 of the message array, passed unchanged to the loader. For a type 0 post, the exact
     * value "epidemic/submit" also selects a different body encoding.
     */
    private String url = "";
    /**
     * Element 2 of the message array. Only the exact, case-sensitive value "get" selects the GET
     * branch; any other value, including an empty one, is sent as a post.
     */
    private String rType = "";
    /**
     * Element 3 of the message array, expected to be the text of a JSON object whose entries
     * become the request fields. For a type 0 post it is rewritten with device fields added.
     */
    private String parameter = "";
    /**
     * Returns the URL of the most recent request as read in request. It is empty before any
     * request, and also empty after a call whose array had fewer than four elements, because the
     * fields are cleared before parsing.
     */
    public final String getUrl() {
        return url;
    }

    @Override
    public void onDestroy() {
        // Disposing cancels every request still pending, so their consumers never run and their
        // callbacks get no answer. A null value means no request was ever made.
        if (sCompositeSubscription != null) {
            sCompositeSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * Cordova entry point. Only "request" is handled: it takes the first argument as the message
     * array, starts the request, and returns true at once, while the answer arrives later through
     * callbackContext. Any other action returns false, which tells Cordova the action is not
     * handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean status = false;
        if (action.equals("request")) {
            // getJSONArray throws JSONException when the first argument is missing or is not an
            // array. That exception leaves execute before request is called.
            final JSONArray messageJSON = args.getJSONArray(0);
            request(messageJSON, callbackContext);
            // True only means the action was accepted; the outcome of the request is sent
            // separately through success or error.
            status = true;
        }       
        return status;
    }
    /**
     * Reads the message array, picks one loader call by rType and type, and subscribes with a pair
     * of consumers that turn the response or failure into the {data, success} object sent back to
     * the page. Parameter text that is not a JSON object makes a JSONObject constructor throw
     * JSONException. That exception leaves request and execute before anything is subscribed.
     */
    private void request(JSONArray messageJSON, final CallbackContext callbackContext) throws JSONException {
        // An empty array gets an immediate error. A non-empty one always reaches the dispatch
        // below, even when reading its elements fails.
        if (messageJSON != null && messageJSON.length() > 0) {
            // Cleared first so that no value from an earlier call carries into this one when
            // reading the array fails part way.
            parameter = "";
            rType = "";
            url = "";
            type = "";
            try{
                // Read from index 3 down to 0: with fewer than four elements, get(3) throws before
                // any field is set, so all four stay empty instead of half-filled. Example:
                // ["3","u","get"] leaves rType empty, so the post branch runs with an empty type,
                // and new JSONObject("") there throws JSONException. Concatenating with "" turns
                // any element into text, so the number 3 becomes "3" and a nested object becomes
                // its JSON text.
                parameter = messageJSON.get(3) + "";
                rType = messageJSON.get(2) +"";
                url = messageJSON.get(1)+"";
                type = messageJSON.get(0)+ "";
                switch(type) {
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    default:
                        break;
                }
            }catch (JSONException e) {
                // The failure is only printed; dispatch goes on with whatever fields are set,
                // which after a short array means all of them empty.
                e.printStackTrace();
            }
            // Created with the Cordova activity on first use and reused by every later request.
            if (mLoader == null) {
                mLoader = new Cordova_Loader(cordova.getActivity());
            }
            // GET dispatch: types 3, 1, 2 and 0 each call a different loader method. A get with
            // any other type sends no request and calls neither success nor error.
            if(rType.equals("get")){
                if(type.equals("3")){
                    // Flattens the parameter object into a String map with one entry per top-level
                    // key, which is the form the get loaders take. Each key appears once, because
                    // a JSONObject holds each key only once.
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        // Raw Iterator over the keys, hence the cast to String on each key.
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    // Type 3 GET goes through cordovaOfficialImpl with url before params. The
                    // first consumer handles each emitted body and the second handles any failure,
                    // including an exception thrown inside the first consumer, which RxJava routes
                    // to the error consumer.
                    Disposable  disposable = mLoader.cordovaOfficialImpl(url, params)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        // A null or empty body is answered as an error with a
                                        // fixed Chinese server-error message and an empty
                                        // errorCode.
                                        if(json != null && !(json.equals(""))){
                                            // A plain substring test on the raw text, so "code"
                                            // anywhere, whether as a key or inside a value such as
                                            // "barcode", sends the body down the envelope path and
                                            // through Gson. An array body containing that text
                                            // then fails in Gson, since HttpModel is parsed as an
                                            // object, and the error consumer answers.
                                            if(json.indexOf("code") != -1){
                                                // The application's shared Gson is used only to read
                                                // the code and message. The answer itself is rebuilt
                                                // from the raw text with org.json, so every field of
                                                // the body reaches the page.
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                // Only a code equal to the string "10000" counts as
                                                // success. Example: {"code":"10000","list":[]} is
                                                // answered with success and data holding that whole
                                                // object, while {"code":"20001","message":"x"} goes
                                                // to the next branch.
                                                if(httpModel.getCode()!=null && httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    // The outer object's success is the string "true",
                                                    // not a boolean. Every answer in this file uses this
                                                    // shape except the empty-array error.
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(httpModel.getCode()!=null){
                                                    JSONObject data =  new JSONObject();
                                                    data.put("errorMsg",httpModel.getMessage());
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }else{
                                                // Without "code", the first non-blank character
                                                // decides; other text is passed on as a string.
                                                if(json.trim().startsWith("{")){
                                                    // The whole object is nested under data. If the text
                                                    // starts with { but is not valid JSON, the
                                                    // constructor throws and the error consumer answers
                                                    // instead.
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(json.trim().startsWith("[")){
                                                    // An array body is sent as a JSONArray under data,
                                                    // so the page receives a list rather than an object.
                                                    JSONArray data=  new JSONArray(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    // Any other text, such as a bare number or a plain
                                                    // message, is put under data as a string, with
                                                    // success "true".
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",json);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Retrofit raises HttpException for a non-2xx status. Its
                                        // response carries the status code and the raw error body.
                                        if(throwable instanceof  HttpException){
                                            // response() is the Retrofit Response kept on the
                                            // exception, and code() is its HTTP status, e.g. 500.
                                            int code = ((HttpException) throwable).response().code();
                                            // errorBody().string() reads the body to its end. The
                                            // body can be read only once, so the text is kept here
                                            // before use.
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            // For type 3 only, status 404 hides the body and sends
                                            // a fixed Chinese service-unavailable message with
                                            // errorCode "404"; other statuses forward the raw body
                                            // text as errorMsg.
                                            if(code == 404){
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg","服务异常，请稍后再试");
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg",""+json);
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }else{
                                            // Anything else, for example a network failure or an
                                            // exception from the success consumer, is reported
                                            // with the throwable's toString as errorMsg and an
                                            // empty errorCode.
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",throwable.toString());
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                            });

                    // Recreated when missing or disposed, so that add below keeps the subscription
                    // instead of disposing it at once.
                    if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                        sCompositeSubscription = new CompositeDisposable();
                    }
                    // Adding here ties the request's lifetime to onDestroy. Finished subscriptions
                    // stay in the set until it is disposed.
                    sCompositeSubscription.add(disposable);
                }else if(type.equals("1")){
                    // Type 1 GET uses the same flattening as type 3, but goes through
                    // cordovaWycImpl.
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    Disposable  disposable = mLoader.cordovaWycImpl(url, params)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        // Success handling is the same as for type 3: the envelope
                                        // check when "code" appears, otherwise a choice by the
                                        // first non-blank character.
                                        if(json != null && !(json.equals(""))){
                                            if(json.indexOf("code") != -1){
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                if(httpModel.getCode()!=null && httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(httpModel.getCode()!=null){
                                                    JSONObject data =  new JSONObject();
                                                    data.put("errorMsg",httpModel.getMessage());
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }else{
                                                if(json.trim().startsWith("{")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(json.trim().startsWith("[")){
                                                    JSONArray data=  new JSONArray(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",json);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Unlike type 3, every HTTP status, 404 included, forwards
                                        // the raw error body as errorMsg together with the status
                                        // code.
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",""+json);
                                            data.put("errorCode",""+code);
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",throwable.toString());
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                            });

                    // Each get branch registers its own disposable, because a get with an
                    // unmatched type creates none.
                    if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                        sCompositeSubscription = new CompositeDisposable();
                    }
                    sCompositeSubscription.add(disposable);
                }else if(type.equals("2")){
                    // Type 2 GET goes through cordovaBusImpl; its body and failure handling match
                    // type 1.
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    Disposable  disposable = mLoader.cordovaBusImpl(url, params)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        if(json != null && !(json.equals(""))){
                                            if(json.indexOf("code") != -1){
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                if(httpModel.getCode()!=null && httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(httpModel.getCode()!=null){
                                                    JSONObject data =  new JSONObject();
                                                    data.put("errorMsg",httpModel.getMessage());
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }else{
                                                if(json.trim().startsWith("{")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(json.trim().startsWith("[")){
                                                    JSONArray data=  new JSONArray(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",json);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",""+json);
                                            data.put("errorCode",""+code);
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",throwable.toString());
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                            });

                    if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                        sCompositeSubscription = new CompositeDisposable();
                    }
                    sCompositeSubscription.add(disposable);
                }else if(type.equals("0")){
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    // cordovaImpl takes params first and url second, the reverse of the other
                    // three get loaders.
                    Disposable  disposable = mLoader.cordovaImpl(params, url)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        if(json != null && !(json.equals(""))){
                                            // There is no "code" test here: every non-empty body
                                            // is read as the code/message envelope, and if Gson
                                            // cannot parse it as an object the error consumer
                                            // answers.
                                            HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                    HttpModel.class);
                                            // Success comes only with code "10000", and the whole
                                            // body goes under data. Any other code gives errorMsg
                                            // from message and errorCode from code.
                                            if(httpModel.getCode().equals("10000")){
                                                JSONObject data =  new JSONObject(json);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","true");
                                                callbackContext.success(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg",httpModel.getMessage());
                                                data.put("errorCode",httpModel.getCode());
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // HTTP failures forward the raw error body and the status
                                        // code.
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",""+json);
                                            data.put("errorCode",""+code);
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }else{
                                            // Other failures send an empty errorMsg and errorCode,
                                            // so unlike types 1 to 3, the throwable's text does
                                            // not reach the page.
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                });
                    if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                        sCompositeSubscription = new CompositeDisposable();
                    }
                    sCompositeSubscription.add(disposable);
                }
            }else{
                // type 0 posts carry device and client information
                if(type.equals("0")){
                    // Device fields are added on top of the caller's object. JSONObject.put
                    // replaces an existing key, so a caller-supplied imei, version, platform, ch,
                    // app_id or client_id is overwritten.
                    JSONObject jsonObject = new JSONObject(parameter);
                    jsonObject.put("imei", DeviceUtils.getPhoneIMEI(BaseApplication.Companion.getInstance()));
                    // The version code is turned into a string, so every added value is text and
                    // passes through the getString flattening below unchanged.
                    jsonObject.put("version",DeviceUtils.getCurrentAppVersionCode(BaseApplication.Companion.getInstance())+"");
                    jsonObject.put("platform","1");
                    jsonObject.put("ch",DeviceUtils.getChannel(BaseApplication.Companion.getInstance()));
                    jsonObject.put("app_id","217");
                    jsonObject.put("client_id","1217");
                    // The enriched object is serialized back into parameter, so both type 0 post
                    // paths below, the epidemic/submit one included, re-parse text that already
                    // holds the device fields.
                    parameter = "" + jsonObject.toString();
                }
                // Assigned in each of the three branches below, so it is always set before the
                // shared registration at the end.
                Disposable  disposable;
                // Type 2 post goes through cordovaBusPostImpl, with the same String-map flattening
                // as the get paths.
                if(type.equals("2")){
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    disposable = mLoader.cordovaBusPostImpl(params, url)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        if(json != null && !(json.equals(""))){
                                            if(json.indexOf("code") != -1){
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                if(httpModel.getCode()!=null && httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(httpModel.getCode()!=null){
                                                    // A code other than the success value gives an empty
                                                    // errorMsg along with the code, unlike the get
                                                    // paths, which forward the body's message.
                                                    JSONObject data =  new JSONObject();
                                                    data.put("errorMsg","");
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }else{
                                                if(json.trim().startsWith("{")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(json.trim().startsWith("[")){
                                                    JSONArray data=  new JSONArray(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",json);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            // A non-empty error body is parsed as a JSON object,
                                            // and only its "message" field is forwarded. An empty
                                            // or non-JSON body gives an empty message with the
                                            // status code.
                                            if(json != null && !(json.equals(""))){
                                                JSONObject result;
                                                try {
                                                    result = new JSONObject(json);
                                                } catch (JSONException e) {
                                                    // A body that is not a JSON object falls back to an
                                                    // empty object, so optString below gives "" instead
                                                    // of throwing.
                                                    result = new JSONObject();
                                                }
                                                JSONObject data =  new JSONObject();
                                                // optString returns "" when message is absent.
                                                // Example: {"message":"bad"} with status 400 gives
                                                // errorMsg "bad" and errorCode "400".
                                                data.put("errorMsg",result.optString("message"));
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg","");
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }else{
                                            // Non-HTTP failures carry no detail: both fields are
                                            // empty.
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                });
                }else if(type.equals("0")){
                    // The exact URL "epidemic/submit" keeps the parameter's original JSON types
                    // instead of flattening every value to a string.
                    if(url.equals("epidemic/submit")){
                        Gson gson = new Gson();
                        // Gson reads the text into a raw HashMap, so nested objects become maps,
                        // arrays become lists and numbers become Double; e.g. {"age":30} yields
                        // 30.0 as the value.
                        HashMap<String,Object> params = gson.fromJson(parameter, HashMap.class);
                        // cordovaPostImplObject takes the Object-valued map, with params before
                        // url.
                        disposable = mLoader.cordovaPostImplObject(params, url)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        if(json != null && !(json.equals(""))){
                                            HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                    HttpModel.class);
                                            // Follows the same envelope rule as the type 0 GET.
                                            // The message is concatenated with "", so a missing
                                            // message arrives as the text "null".
                                            if(httpModel.getCode().equals("10000")){
                                                JSONObject data =  new JSONObject(json);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","true");
                                                callbackContext.success(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg",""+httpModel.getMessage());
                                                data.put("errorCode",httpModel.getCode());
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // HTTP failures forward the raw body and the status code.
                                        // Other failures get a fixed Chinese retry message with an
                                        // empty code.
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg",""+json);
                                            data.put("errorCode",""+code);
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器异常，请稍后重试");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                            });
                    }else{
                        // Every other type 0 post URL flattens the enriched parameter into a
                        // String map for cordovaPostImpl.
                        HashMap<String, String> params = new HashMap<>();
                        JSONObject jsonObject = new JSONObject(parameter);
                        if (jsonObject != null) {
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String value = jsonObject.getString(key);
                                params.put(key, value);
                            }
                        }
                        disposable = mLoader.cordovaPostImpl(params, url)
                                .subscribe(
                                    new Consumer<String>() {
                                        @Override
                                        public void accept(String json) throws Exception {
                                            if(json != null && !(json.equals(""))){
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                // Uses the same result rules as the epidemic/submit
                                                // path: code "10000" is success, and any other code
                                                // is an error carrying the message text.
                                                if(httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject();
                                                    data.put("errorMsg",""+httpModel.getMessage());
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg","服务器系统错误");
                                                data.put("errorCode","");
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            if(throwable instanceof  HttpException){
                                                int code = ((HttpException) throwable).response().code();
                                                String json = ((HttpException) throwable).response().errorBody().string();
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg",""+json);
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg","服务器异常，请稍后重试");
                                                data.put("errorCode","");
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }
                                    });
                    }
                }else{
                    // Every post whose type is neither 2 nor 0, including 1, 3, empty and unknown
                    // values, goes to cordovaWycPostImpl. Unlike the get side, a post always sends
                    // a request.
                    HashMap<String, String> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(parameter);
                    if (jsonObject != null) {
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            params.put(key, value);
                        }
                    }
                    disposable = mLoader.cordovaWycPostImpl(params, url)
                            .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String json) throws Exception {
                                        if(json != null && !(json.equals(""))){
                                            // Body handling matches the type 2 post: the envelope
                                            // path when "code" appears, otherwise a choice by the
                                            // first non-blank character.
                                            if(json.indexOf("code") != -1){
                                                HttpModel httpModel = BaseApplication.Companion.getGson().fromJson(json,
                                                        HttpModel.class);
                                                if(httpModel.getCode()!=null && httpModel.getCode().equals("10000")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(httpModel.getCode()!=null){
                                                    JSONObject data =  new JSONObject();
                                                    // As with the type 2 post, a code other than the
                                                    // success value gives an empty errorMsg.
                                                    data.put("errorMsg","");
                                                    data.put("errorCode",httpModel.getCode());
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","false");
                                                    callbackContext.error(obj);
                                                }else{
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }else{
                                                if(json.trim().startsWith("{")){
                                                    JSONObject data =  new JSONObject(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else if(json.trim().startsWith("[")){
                                                    JSONArray data=  new JSONArray(json);
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",data);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }else{
                                                    JSONObject obj =  new JSONObject();
                                                    obj.put("data",json);
                                                    obj.put("success","true");
                                                    callbackContext.success(obj);
                                                }
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","服务器系统错误");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Error handling matches the type 2 post: only the message
                                        // field of a JSON error body is forwarded, together with
                                        // the status.
                                        if(throwable instanceof  HttpException){
                                            int code = ((HttpException) throwable).response().code();
                                            String json = ((HttpException) throwable).response().errorBody().string();
                                            if(json != null && !(json.equals(""))){
                                                JSONObject result;
                                                try {
                                                    result = new JSONObject(json);
                                                } catch (JSONException e) {
                                                    result = new JSONObject();
                                                }
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg",result.optString("message"));
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }else{
                                                JSONObject data =  new JSONObject();
                                                data.put("errorMsg","");
                                                data.put("errorCode",""+code);
                                                JSONObject obj =  new JSONObject();
                                                obj.put("data",data);
                                                obj.put("success","false");
                                                callbackContext.error(obj);
                                            }
                                        }else{
                                            JSONObject data =  new JSONObject();
                                            data.put("errorMsg","");
                                            data.put("errorCode","");
                                            JSONObject obj =  new JSONObject();
                                            obj.put("data",data);
                                            obj.put("success","false");
                                            callbackContext.error(obj);
                                        }
                                    }
                                });
                }
                // One registration covers all three post branches, since each of them assigns
                // disposable.
                if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
                    sCompositeSubscription = new CompositeDisposable();
                }
                sCompositeSubscription.add(disposable);
            }

        } else {
            // Reached for an empty message array; getJSONArray in execute already rules out a
            // missing one. The error is a plain string, not the {data, success} object the other
            // answers use.
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
