/*
 * Stand-in for DisplayUtil of adlibrary (com.uuch), an ad library that no registry that this
 * build reaches serves: the screen values the app sets at start, in the int form it passes.
 */
package com.uuch.adlibrary.utils;

import android.content.Context;

public class DisplayUtil {
    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static int screenWidthDip;
    public static int screenHightDip;

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
