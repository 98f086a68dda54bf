/*
 * Bridges two web-side actions to native screens and sends every result through the most recent
 * Cordova callback. The "basis" action shows a three-button sheet. A camera shot or one album pick
 * goes to a square crop, and the crop comes back through onActivityResult under CROP_CODE. That
 * file is then uploaded to the URL taken from the arguments, and an "avatar" type also saves the
 * photo before answering. The "qrcode" action opens a scan screen whose result arrives in the same
 * onActivityResult. Fields set in execute and basis are read later by these asynchronous steps, so
 * a new call overwrites them for any flow still running.
 */
package plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galdatro.shandong.R;
import com.galdatro.shandong.index.IndexActivity;
import com.evtevia.evs.dalrinex.userCenter.cordovaHttp.Cordova_Loader;
import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import dalrinex.evs.sgcc.com.httpmodule.IConfig;

public class Camera extends CordovaPlugin {
	/**
	 * Request code for the scan screen; onActivityResult tells scans from crops only by comparing
	 * against this and CROP_CODE, so the two values must differ.
	 */
	public static final int REQUEST_CODE = 100;
	public static final int CROP_CODE = 200;
	/**
	 * Replaced on every execute call, so each later success or error from scans, uploads and saves
	 * goes to whichever callback was stored last.
	 */
	private CallbackContext mCallbackContext;
	private PromptDialog promptDialog;
	/**
	 * Holds the upload and save subscriptions; it is created on first add and disposed in
	 * onDestroy.
	 */
	private CompositeDisposable mDisposable = null;
	private Cordova_Loader mLoader;
	/**
	 * Upload target read from element 2 of the basis arguments; upLoading reads it only after the
	 * user has picked and cropped, well after basis returns.
	 */
	private String url = "";
	private ISPUtil mUtil;
	/**
	 * Read from element 0 of the basis arguments; the value "avatar" makes upLoading go on to
	 * savePhoto instead of answering directly.
	 */
	private String mImageType = "";

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

		boolean result = true;

		// Registers this instance with the index activity on every call, before the action name is
		// checked.
		IndexActivity.Companion.setMCordovaPlugin(this);
		if (mLoader == null) {
			mLoader = new Cordova_Loader(this.cordova.getActivity());
		}

		mCallbackContext = callbackContext;
		// Preference helper over the "account" store; upLoading reads customerId from it for
		// avatar saves.
		mUtil = new ISPUtil(this.cordova.getContext(), "account");

		if (action.equals("basis")) {
			JSONArray message = args.getJSONArray(0);

			basis(message, callbackContext);
		} else if (action.equals("qrcode")) {
			String message = args.getString(0);
			qrcode(message, callbackContext);
		} else {
			// Returning false lets Cordova answer the caller with an invalid-action error.
			result = false;
		}

		return result;

	}

	@TargetApi(Build.VERSION_CODES.N)
	private void basis(JSONArray message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			// The sheet is built and shown on the UI thread; this only posts it, and the argument
			// parsing below runs at once, before the user taps anything.
			cordova.getActivity().runOnUiThread(() -> {
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(cordova.getActivity());

                }

                promptDialog.getAlertDefaultBuilder().sheetCellPad(0).round(0);
                // This button has a null action, so tapping it only closes the sheet.
                final PromptButton cancle = new PromptButton("取消", null);
                cancle.setTextColor(Color.parseColor("#0076ff"));
                promptDialog.getAlertDefaultBuilder().textSize(12).textColor(Color.GRAY);
                // Camera path: the captured image's path goes straight to cropImage, and
                // cancelling shows a toast with the result text.
                final PromptButton cameraButton = new PromptButton("拍照", promptButton -> {
                    // 可以调用相机拍照
                    Album.camera(cordova.getActivity())
                            .image()
                            .onResult((requestCode, result) -> cropImage(result))
                            .onCancel((requestCode, result) -> Toast.makeText(cordova.getActivity(), result.toString() + "拍照取消", Toast.LENGTH_LONG).show())
                            .start();
                });

                // Album path: one image, no camera tile inside the album, three columns; only the
                // first selected item's path is cropped.
                final PromptButton albumButton = new PromptButton("相册", promptButton -> Album.image(cordova.getActivity())
                        .singleChoice()
                        .camera(false)
                        .columnCount(3)
                        .widget(
                                Widget.newDarkBuilder(cordova.getActivity())
                                        .title(" ")
                                        .build()
                        )
                        .onResult((requestCode, result) -> {
                            String imagePath = result.get(0).getPath();

                            cropImage(imagePath);
                        })
                        .onCancel((requestCode, result) -> {
                            // 选择因取消而无结果。
                        })
                        .start());
                promptDialog.showAlertSheet("", false, cancle, cameraButton, albumButton);
            });

			// Reset first so a failed read leaves an empty value rather than one from an earlier
			// call; reads stop at the first missing index, so a one-element array sets only the
			// image type.
			url = "";
			mImageType = "";
			try {
				mImageType = message.get(0) + "";
				String type = message.get(1) + "";
				url = message.get(2) + "";
				switch (type) {
					case "0":
						break;
					case "1":

						break;

					case "2":

						break;

					case "3":

						break;
				}
			} catch (JSONException e) {
				// A short array is only logged: the sheet still appears, and nothing is sent to
				// the callback from here.
				e.printStackTrace();
			}

		} else {
			// A null or empty array gets an immediate error and no sheet.
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void qrcode(String message, CallbackContext callbackContext) {

		// The string is only checked for being non-empty; its content is not passed to the scan
		// screen.
		if (message != null && message.length() > 0) {

			//使用intent，页面跳转
			Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
			cordova.setActivityResultCallback(this);//回调处理类交给Camera

			// REQUEST_CODE marks the returning result as a scan for onActivityResult.
			cordova.startActivityForResult(this, intent, REQUEST_CODE);
		} else {

			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	//处理二维码扫描结果和裁剪结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Both request codes share this handler; any other code is ignored after the super call.
		if (requestCode == REQUEST_CODE) {
			//处理扫描结果（在界面上显示）
			if (null != intent) {
				Bundle bundle = intent.getExtras();
				// Without extras there is no result type to read, so nothing is reported and the
				// stored callback stays unanswered.
				if (bundle == null) {
					return;
				}
				// Type 1 carries the decoded text under result_string; it is shown in a toast and
				// sent back as data with success "true".
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");

					Toast.makeText(this.cordova.getActivity(), "解析结果:" + result, Toast.LENGTH_LONG).show();

					try {
						JSONObject obj = new JSONObject();

						obj.put("data", result);
						obj.put("success", "true");

						mCallbackContext.success(obj);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (bundle.getInt("result_type") == 2) {

					// Type 2 only shows a toast, and the callback is not answered.
					Toast.makeText(this.cordova.getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == CROP_CODE) {//处理裁剪结果
			// A cancelled or empty crop causes no upload and no callback.
			if (intent != null && (Durban.parseResult(intent).size() > 0)) {
				ArrayList<String> mImageList = Durban.parseResult(intent);

				// Only the first cropped path is uploaded, which matches the single input path
				// given in cropImage.
				File file = new File(mImageList.get(0));
				upLoading(file);
			}

		}
	}

	/**
	 * 裁切图片
	 *
	 * @param imagePath 原始图片路径
	 */
	private void cropImage(String imagePath) {
		// Cropped files go to the external storage root when it is mounted and writable, otherwise
		// to the app's files directory.
		String cropDirectory = getAppRootPath(cordova.getActivity()).getAbsolutePath();

		cordova.setActivityResultCallback(this);//回调处理类交给Camera

		Durban
				.with(cordova.getActivity())
				.statusBarColor(ContextCompat.getColor(cordova.getActivity(), R.color.colorPrimaryDark))  // 状态栏颜色
				.toolBarColor(ContextCompat.getColor(cordova.getActivity(), R.color.colorPrimary))        // Toolbar 颜色
				.inputImagePaths(imagePath)          // 要裁切的图片
				.outputDirectory(cropDirectory)     // 图片输出文件目录
				.maxWidthHeight(500, 500)     // 输出图片期望的最大宽高
				.aspectRatio(1, 1)           // 裁切框横纵比（1:1）
				.compressFormat(0)   // 输出图片格式
				.compressQuality(90)                      // 输出图片的质量
				.gesture(3)              // 手势：旋转和缩放
				.controller(Controller.newBuilder().enable(false).rotation(true).rotationTitle(true).scale(true).scaleTitle(true).build())
				.requestCode(Camera.CROP_CODE)             // result code
				.start();
	}

	/**
	 * 获取应用所在的磁盘根目录：如果有外部储存空间，返回外部存储的根目录，否则返回内部存储的根目录。
	 *
	 * @param context 上下文。
	 * @return 储存空间的根目录。
	 */
	public static File getAppRootPath(Context context) {
		return sdCardIsAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
	}

	/**
	 * SD卡是否可以用。
	 *
	 * @return 返回{@code true}代表SD卡可用，否则不可用。
	 */
	public static boolean sdCardIsAvailable() {
		// Both checks are needed: a mounted volume may still be read-only, and in that case crop
		// output falls back to internal storage.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();
	}

	@Override
	public void onDestroy() {
		// Disposing drops pending upload and save subscriptions, so their handlers do not run
		// after the plugin is destroyed.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		super.onDestroy();
	}

	/**
	 * 上传图片到服务器
	 */
	public void upLoading(File file) {
		// Uses url and mImageType as the last basis call left them. With code "10000", an "avatar"
		// image goes on to savePhoto, which answers the callback itself. Any other type returns
		// imgId as the relative path and imgUrl as the server base plus that path. Any other code
		// only shows the returned message and leaves the callback unanswered.
		Disposable disposable =
				mLoader.uploadImgImpl(file, url)
						.subscribe(
								cordovaImageInfoResult -> {
									String code = cordovaImageInfoResult.getCode();

									if (code.equals("10000")) {
										if (mImageType.equals("avatar")) {
											savePhoto(mUtil.getStringValue("customerId"), cordovaImageInfoResult.getData().getRelativePath());//保存图片到服务器
										} else {
											JSONObject aObj = new JSONObject();//aObj是object
											aObj.put("imgId", cordovaImageInfoResult.getData().getRelativePath());
											aObj.put("imgUrl", IConfig.serverUrl("https://203.0.113.10:18086/") + cordovaImageInfoResult.getData().getRelativePath());

											JSONObject obj = new JSONObject();
											obj.put("data", aObj);
											obj.put("success", "true");

											mCallbackContext.success(obj);

										}
									} else {
										Toast.makeText(this.cordova.getActivity(), cordovaImageInfoResult.getMessage(), Toast.LENGTH_LONG).show();

									}

								},
								throwable -> {
									// Request or parse failures answer with success "false", a
									// fixed message and an empty errorCode.
									JSONObject sub = new JSONObject();
									sub.put("errorMsg", "请求异常请稍后再试");
									sub.put("errorCode", "");

									JSONObject obj = new JSONObject();

									obj.put("success", "false");
									obj.put("data", sub);

									mCallbackContext.error(obj);


								});
		// A disposed CompositeDisposable immediately disposes anything added to it, so a fresh one
		// is made before adding.
		if (mDisposable == null || mDisposable.isDisposed()) {
			mDisposable = new CompositeDisposable();
		}
		mDisposable.add(disposable);//添加图片到服务器的任务
	}

	/**
	 * 保存图片
	 * 这个地方要传两个参数， 用户id，路径
	 */
	private void savePhoto(final String customerId, final String url) {
		// Guards direct calls; once execute has run, the loader already exists.
		if (mLoader == null) {
			mLoader = new Cordova_Loader(this.cordova.getActivity());
		}
		// The url parameter here is the relative path returned by the upload, not the
		// upload-target field it shadows.
		Disposable disposable =
				mLoader.savePhotoImpl(customerId, url)
						.subscribe(
								cordovaResult -> {

									String code = cordovaResult.getCode();

									if (code.equals("10000")) {

										JSONObject obj = new JSONObject();

										// 以cloud/pic/开头的路径不加apego前缀
										Pattern p = Pattern.compile("^cloud/pic/");
										Matcher m = p.matcher(url);
										// For example, "cloud/pic/a.jpg" becomes serverUrl(base) +
										// "cloud/pic/a.jpg", while "img/a.jpg" becomes
										// serverUrl(base + "apego/") + "img/a.jpg".
										if (m.find()) {
											obj.put("data", IConfig.serverUrl("https://203.0.113.10:18086/") + url);
										} else {
											obj.put("data", IConfig.serverUrl("https://203.0.113.10:18086/apego/") + url);
										}

										obj.put("success", "true");

										mCallbackContext.success(obj);

									} else {

										// Any other code answers with the server's message and
										// code, both turned into strings inside data.
										JSONObject sub = new JSONObject();
										sub.put("errorMsg", cordovaResult.getMessage() + "");
										sub.put("errorCode", cordovaResult.getCode() + "");

										JSONObject obj = new JSONObject();

										obj.put("success", "false");
										obj.put("data", sub);

										mCallbackContext.error(obj);

									}

								},
								throwable -> {
									JSONObject sub = new JSONObject();
									sub.put("errorMsg", "请求异常请稍后再试");
									sub.put("errorCode", "");

									JSONObject obj = new JSONObject();

									obj.put("success", "false");
									obj.put("data", sub);

									mCallbackContext.error(obj);
								});
		if (mDisposable == null || mDisposable.isDisposed()) {
			mDisposable = new CompositeDisposable();
		}
		mDisposable.add(disposable);//添加图片到服务器的任务
	}


}
