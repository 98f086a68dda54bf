/*
 * Lets the web page capture or pick an image, crop it to a square and upload it, and scan a QR
 * code and return its text. The "date" action shows a sheet with a camera and an album choice;
 * either path ends in cropImage, whose result comes back through onActivityResult under CROP_CODE
 * and goes to upLoading. For an avatar, upLoading hands off to savePhoto, and the JavaScript
 * callback is answered only after that request. The "qrcode" action starts a scanner whose result
 * arrives under REQUEST_CODE. The callbackContext, url and imgType fields are set when execute
 * runs and are read later by these asynchronous results.
 */
package plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;
import com.evtevia.evs.dalrinex.model.HttpModel;
import com.evtevia.evs.dalrinex.userCenter.cordovaHttp.Cordova_Loader;
import com.evtevia.evs.dalrinex.userCenter.model.UploaderImageBean;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import dalrinex.evs.sgcc.com.httpmodule.IConfig;

public class Picker extends CordovaPlugin {

    /**
     * Replaced on every execute, so scan, upload and save results answer the most recent
     * JavaScript call.
     */
    private CallbackContext callbackContext;
    /**
     * Both request codes are compared in onActivityResult to tell a scan result from a crop
     * result.
     */
    public static final int REQUEST_CODE = 100; //调用二维码扫描请求码
    public static final int CROP_CODE = 200; //调用图片裁剪请求码

    private PromptDialog promptDialog;
    /**
     * Holds the upload and save subscriptions so onDestroy can cancel any that are still pending.
     */
    private CompositeDisposable sCompositeSubscription = null;
    /**
     * Created lazily here and in savePhoto; upLoading uses it without a null check, so an execute
     * call must come first.
     */
    private Cordova_Loader mLoader;
    private ISPUtil spUtil;

    /**
     * Upload endpoint and image kind, filled from the "date" arguments and read only once the
     * upload completes.
     */
    private String url = "";
    private String imgType = "";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        IndexActivity.Companion.setMCordovaPlugin(this);
        if (mLoader == null) {
            mLoader = new Cordova_Loader(cordova.getActivity());
        }

        this.callbackContext = callbackContext;
        // The "account" preferences also supply the customerId that savePhoto sends.
        spUtil = new ISPUtil(cordova.getContext(), "account");
        // "date" expects a JSON array as its first argument and "qrcode" expects a string. Any
        // other action returns false, which reports it to Cordova as not handled.
        if (action.equals("date")) {
            JSONArray message = args.getJSONArray(0);
            basis(message,callbackContext);
        } else if (action.equals("qrcode")) {
            String message = args.getString(0);
            qrcode(message,callbackContext);
        }else {
            return false;
        }
        return true;
    }

    @TargetApi(24)
    private void basis(final JSONArray message,final CallbackContext callbackContext) {
        // A null or empty array gets an error callback, and no sheet is shown.
        if (message != null && message.length() > 0) {
            // Dialogs have to be shown on the UI thread, so building the sheet is posted there.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One dialog is reused across calls; only its builder settings are applied
                    // again each time.
                    if (promptDialog == null) {
                        promptDialog = new PromptDialog(cordova.getActivity());
                    }
                    promptDialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);

                    final PromptButton cancle = new PromptButton("取消", null);
                    cancle.setTextColor(Color.parseColor("#0076ff"));

                    promptDialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
                    // The sheet has an empty title, a cancel button and two choices, camera and
                    // album, and both choices lead to cropImage.
                    promptDialog.showAlertSheet("", false,
                            cancle
                             , new PromptButton("拍照", new PromptButtonListener() {
                                        @Override
                                        public void onClick(PromptButton button) {
                                            // The captured photo's file path goes to cropImage,
                                            // which starts the crop-then-upload chain.
                                            Album.camera(cordova.getActivity())
                                                    .image() // Image capture.
                                                    .onResult(new Action<String>() {
                                                        @Override
                                                        public void onAction(int requestCode, @NonNull String result) {
                                                            Log.e("temp__","拍照回掉");
                                                            cropImage(result);
                                                        }
                                                    })
                                                    .onCancel(new Action<String>() {
                                                        @Override
                                                        public void onAction(int requestCode, @NonNull String result) {
                                                            // Cancelling the camera only shows a toast with the
                                                            // returned text; the JavaScript callback is not
                                                            // called.
                                                            Toast.makeText(cordova.getActivity(), result.toString()+"拍照取消", Toast.LENGTH_LONG).show();
                                                        }
                                                    })
                                                    .start();
                                        }
                                    })
                            , new PromptButton("相册", new PromptButtonListener() {
                                        @Override
                                        public void onClick(PromptButton button) {
                                            // Single choice, no camera cell and three columns, so
                                            // the result list holds one file, and its path is
                                            // cropped.
                                            Album.image(cordova.getActivity())
                                                    .singleChoice()
                                                    .camera(false)
                                                    .columnCount(3)
                                                    .widget(Widget.newDarkBuilder(cordova.getActivity())
                                                            .title(" ")
                                                            .build())
                                                    .onResult(new Action<ArrayList<AlbumFile>>() {
                                                        @Override
                                                        public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                                                            cropImage(result.get(0).getPath());
                                                        }
                                                    })
                                                    .onCancel(new Action<String>() {
                                                        @Override
                                                        public void onAction(int requestCode, @NonNull String result) {

                                                        }
                                                    })
                                                    .start();
                                        }
                                    })
                            );
                }
            });

            // Runs right after the UI work is posted, before the user can pick anything, so url
            // and imgType are already set when the upload starts.
            url = "";
            imgType = "";
            try {
                // Appending "" turns any JSON value into text, so a number 0 becomes "0". Fewer
                // than three elements throw a JSONException that is only printed, leaving the
                // later fields empty. For example, ["avatar", 1] sets imgType to "avatar" and
                // leaves url as "".
                imgType = message.get(0) + "";
                String mode = message.get(1) + "";
                url = message.get(2) + "";
                int type;
                switch (mode) {
                    case "0":
                        type = 0;
                        break;
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only the error path answers the callback here; a successful pick answers it later
            // from upLoading or savePhoto.
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void qrcode(String message,CallbackContext callbackContext) {
        // The text of the argument is not passed on; it only has to be non-empty for the scanner
        // to start.
        if (message != null && message.length() > 0) {
            Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
            // Registering this plugin routes the scanner's result back to this onActivityResult.
            cordova.setActivityResultCallback(this);
            cordova.startActivityForResult(this, intent, REQUEST_CODE);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /*
     * 通过返回码判断二维码与拍照裁剪操作是否成功
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A decoded result is shown in a toast and then returned as {"data": text, "success":
        // "true"}.
        if (requestCode == REQUEST_CODE) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // result_type: 1 = decoded, 2 = decoding failed
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        Toast.makeText(cordova.getActivity(), "解析结果:" + result, Toast.LENGTH_LONG).show();
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject();
                            obj.put("data", result);
                            obj.put("success", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (obj != null) {
                            callbackContext.success(obj);
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        // A failed decode only shows a toast, and the JavaScript callback gets no
                        // answer.
                        Toast.makeText(cordova.getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else if (requestCode == CROP_CODE) {
            if(intent != null) {
                // A cancelled crop yields a null intent or an empty list, so nothing is uploaded.
                // Otherwise only the first cropped path is sent.
                if (Durban.parseResult(intent).size() > 0) {
                    ArrayList<String> mImageList = Durban.parseResult(intent);
                    File file = new File(mImageList.get(0));
                    upLoading(file);
                }
            }
        }
    }

    private void cropImage(final String imagePath){
        // The cropped output goes to the external storage root when it is writable, otherwise to
        // the app's internal files directory.
        final String cropDirectory = getAppRootPath(cordova.getActivity()).getAbsolutePath();
        // Durban is started with CROP_CODE, and the result reaches onActivityResult only because
        // this plugin is registered as the result callback.
        cordova.setActivityResultCallback(this);
        // Produces a square crop no larger than 500 by 500 pixels at compression quality 90 from
        // the single input path.
        Durban.with(cordova.getActivity())
                .statusBarColor(ContextCompat.getColor(cordova.getActivity(), R.color.colorPrimaryDark))
                .toolBarColor(ContextCompat.getColor(cordova.getActivity(), R.color.colorPrimary))
                .inputImagePaths(imagePath)
                .outputDirectory(cropDirectory)
                .maxWidthHeight(500, 500)
                .aspectRatio(1, 1)
                .compressFormat(0)
                .compressQuality(90)
                .gesture(3)
                .controller(
                        Controller.newBuilder()
                                .enable(false)
                                .rotation(true)
                                .rotationTitle(true)
                                .scale(true)
                                .scaleTitle(true)
                                .build())
                .requestCode(CROP_CODE)
                .start();
    }

    /**
     * Returns the external storage root only when sdCardIsAvailable reports it mounted and
     * writable; otherwise it returns the private files directory, which needs no storage
     * permission.
     */
    public static File getAppRootPath(Context context) {
        if (sdCardIsAvailable()) {
            return  Environment.getExternalStorageDirectory();
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Requires both the mounted state and write access, so a read-only mount counts as
     * unavailable.
     */
    public static boolean sdCardIsAvailable() {
        String sdStatus = Environment.getExternalStorageState();
        if(sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            return path.canWrite();
        } else {
            return false;
        }
    }

    /**
     * Posts the cropped file to url. A reply code of "10000" either passes the relative path to
     * savePhoto, for imgType "avatar", or returns it directly. Any other code only shows the
     * server message in a toast, and the callback is not answered.
     */
    public void upLoading(File file) {

        Disposable imgDisposable =mLoader.uploadImgImpl(
                file, url).subscribe(new Consumer<UploaderImageBean>() {
            @Override
            public void accept(UploaderImageBean baseBean) throws Exception {

                if (baseBean.getCode().equals("10000")){
                    if (imgType.equals("avatar")) {
                        // The callback for an avatar is answered by savePhoto once the second
                        // request finishes.
                        savePhoto(spUtil.getStringValue("customerId"), baseBean.getData().getRelativePath());
                    }else {
                        JSONObject aObj = new JSONObject();
                        aObj.put("imgId",baseBean.getData().getRelativePath());
                        // imgId is the server's relative path, and imgUrl is the base returned by
                        // IConfig.serverUrl followed by that same path.
                        aObj.put("imgUrl",IConfig.serverUrl("https://203.0.113.10:18086/")+baseBean.getData().getRelativePath());
                        JSONObject obj = new JSONObject();
                        obj.put("data",aObj);
                        obj.put("success","true");
                        callbackContext.success(obj);
                    }
                }else {
                            Toast.makeText(cordova.getActivity(), baseBean.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A transport or parsing failure reports a fixed retry message with an empty
                // errorCode through error().
                JSONObject sub = new JSONObject();
                sub.put("errorMsg", "请求异常请稍后再试");
                sub.put("errorCode", "");
                JSONObject obj = new JSONObject();
                obj.put("success","false");
                obj.put("data",sub);
                callbackContext.error(obj);
            }
        });

        // A disposed CompositeDisposable immediately disposes anything added to it, so a new one
        // is created to keep later requests alive.
        if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
            sCompositeSubscription = new CompositeDisposable();
        }
        sCompositeSubscription.add(imgDisposable);
    }

    /**
     * Records the uploaded path as the customer's photo, then returns the full image URL to the
     * page.
     */
    private void savePhoto(String customerId, final String relativePath){

        if (mLoader == null) {
            mLoader = new Cordova_Loader(cordova.getActivity());
        }

        Disposable cordovaDisposable = mLoader.savePhotoImpl(customerId, relativePath).subscribe(new Consumer<HttpModel>() {
            @Override
            public void accept(HttpModel json) throws Exception {
                if (json.getCode().equals("10000")) {

                    JSONObject obj = new JSONObject();

                    // The pattern is anchored at the start, so "cloud/pic/a.png" is joined to the
                    // base from the first serverUrl call, while "img/a.png" is joined to the base
                    // whose default ends in "apego/".
                    String field = "^cloud/pic/";
                    Pattern p = Pattern.compile(field);
                    Matcher m = p.matcher(relativePath);
                    if (m.find()) {
                        obj.put("data", IConfig.serverUrl("https://203.0.113.10:18086/") + relativePath);
                    }else {
                        obj.put("data", IConfig.serverUrl("https://203.0.113.10:18086/apego/") + relativePath);
                    }
                    obj.put("success", "true");

                    callbackContext.success(obj);

                } else {
                    // The server's message and code are appended to "", which turns them into
                    // strings; a null value becomes the text "null".
                    JSONObject sub = new JSONObject();
                    sub.put("errorMsg", ""+json.getMessage());
                    sub.put("errorCode", ""+json.getCode());

                    JSONObject obj = new JSONObject();
                    obj.put("success","false");
                    obj.put("data",sub);
                    callbackContext.error(obj);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                JSONObject sub = new JSONObject();
                sub.put("errorMsg", "请求异常请稍后再试");
                sub.put("errorCode", "");
                JSONObject obj = new JSONObject();
                obj.put("success","false");
                obj.put("data",sub);
                callbackContext.error(obj);
            }
        });

        if (sCompositeSubscription == null || sCompositeSubscription.isDisposed()) {
            sCompositeSubscription = new CompositeDisposable();
        }
        sCompositeSubscription.add(cordovaDisposable);
    }

    @Override
    public void onDestroy() {
        // Cancels pending upload and save requests so their callbacks do not run after the plugin
        // is destroyed.
        if (sCompositeSubscription != null) {
            sCompositeSubscription.dispose();
        }
        super.onDestroy();
    }
}
