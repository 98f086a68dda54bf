/*
 * Stand-in for ZXingLibrary of lib_zxing (com.uuzuche), which no registry that this build reaches
 * serves. Decoding is handed on to ZXing core; this keeps the screen's size for the scan window.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static int screenWidthPx;
    public static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
