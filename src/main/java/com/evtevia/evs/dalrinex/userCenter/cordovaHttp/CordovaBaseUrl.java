/*
 * Shared string constants: relative endpoint paths, plus the two parameter keys that savePhotoImpl
 * puts in its request map.
 */
package com.evtevia.evs.dalrinex.userCenter.cordovaHttp;

public class CordovaBaseUrl {
    //支付接口
    public static final String PAY_API = "consumption/payBalance";
    //上传头像
    public static final String LEASE_UPLOADIMG_API = "upload";
    public static final String PHOTO_IMAGE_API="customer/saveHeadImg";
    public static final String HEAD_IMAGE_PATH="Imgpath";
    public static final String CUSTOM_ID="id";
}
