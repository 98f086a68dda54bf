package com.evtevia.evs.dalrinex.utils;

/**
 * Names of the ad images cached on external storage.
 */
public class ImageCacheUtils {

    /**
     * The file name an image is cached under: the last segment of its address.
     */
    public static String getImgName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
