/*
 * Holds one mutable static app ID string, initialised to empty.
 */
package com.evtevia.evs.dalrinex.wxapi;

/**
 * 微信数据存储类
 */
public class WXDataSave {
    public static String WX_APP_ID = "";
}
