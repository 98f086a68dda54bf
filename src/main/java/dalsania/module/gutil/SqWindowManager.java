/*
 * Scales layout sizes to the screen width. A lazily created singleton keeps the last context it
 * was given. initScreenParams reads display metrics into static fields and sets SCREEN_DENSITY to
 * the screen width divided by 640. Each match method looks up a named dimen, multiplies it by that
 * factor and sets new RelativeLayout params on the view. getInstance and then initScreenParams
 * must run before any match call; otherwise the factor is still 0 and every scaled size comes out
 * as 0.
 */
package dalsania.module.gutil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class SqWindowManager {
    /**
     * Each getInstance call overwrites this field, so every later method uses the context of
     * whoever called last.
     */
    private static Context mContext;
    /**
     * After initScreenParams this holds the screen width over 640 rather than the display density.
     * For example, a 1080-pixel-wide screen gives 1.6875.
     */
    public static float SCREEN_DENSITY;//倍率  屏幕密度比
    public static int SCREEN_WIDTH;//宽
    public static int SCREEN_HEIGHT;//高

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily; the JVM makes that class initialization thread-safe.
     */
    private static class WindowManagerHolder {
        public static final SqWindowManager instance = new SqWindowManager();
    }

    private final int DEFAULT_WIDTH = 640; // x分辨率

    public SqWindowManager() {
    }

    public static SqWindowManager getInstance(Context context) {
        mContext = context;
        return WindowManagerHolder.instance;
    }

    private WindowManager windowManager;

    public void initScreenParams() {
        DisplayMetrics dm = new DisplayMetrics();
        // Depends on mContext having been set by getInstance; with a null context this line
        // throws.
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        // dm.density is stored here and then overwritten a few lines later, so only the width
        // ratio remains.
        SCREEN_DENSITY = dm.density;
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        // The float cast avoids integer division; without it, 1080 / 640 would give 1 instead of
        // 1.6875.
        SCREEN_DENSITY = SCREEN_WIDTH / ((float) DEFAULT_WIDTH);
    }


    public void matchTittle(View v) {
        // getDimension already returns pixels scaled by the real display density, and the width
        // ratio multiplies on top of that. A missing dimen name gives ID 0, and getDimension then
        // throws Resources.NotFoundException.
        int h = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "title_height")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        v.setLayoutParams(params);
    }

    public void matchBottom(View v) {
        int h = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "bottom_height")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v.setLayoutParams(params);
    }

    public void matchAD(View v) {
        int h = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "homead_height")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        // Anchors the view below the view whose id is named top.
        params.addRule(RelativeLayout.BELOW, GD_AppUtil.getResIdByName(
                mContext, "id", "top"));
        v.setLayoutParams(params);
    }

    public void matchSecMenuItem(View v) {
        int h = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "sec_item_height")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        v.setLayoutParams(params);
    }

    public void matchMenuButton(RadioButton menu1, RadioButton menu2,
                                RadioButton menu3, RadioButton menu4) {
        // The margin is 5 raw pixels times the factor, truncated; for example, 5 × 1.6875 = 8.4375
        // becomes 8.
        int margin = (int) (5 * SCREEN_DENSITY);
        int w = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "bottom_menu_w")) * SCREEN_DENSITY);
        int h = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "bottom_height")) * SCREEN_DENSITY);
        // One params object is shared by all four buttons, so a later change to it affects every
        // one of them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(0, margin, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        menu1.setLayoutParams(params);
        menu2.setLayoutParams(params);
        menu3.setLayoutParams(params);
        menu4.setLayoutParams(params);
    }

    /**
     * 标题上的返回按钮
     *
     * @param t_back
     */
    public void matchTittleBackButton(ImageButton t_back) {
        int w = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "title_button")) * SCREEN_DENSITY);
        // The width is scaled while the height fills the parent; the view is centred vertically on
        // the left by default.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        t_back.setLayoutParams(params);
    }

    /**
     * 标题上的右边更多菜单
     *
     * @param t_more
     */
    public void matchTittleMoreButton(ImageButton t_more) {
        int w = (int) (mContext.getResources().getDimension(GD_AppUtil
                .getResIdByName(mContext, "dimen", "title_button")) * SCREEN_DENSITY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Matches the back button's size but pins the button to the parent's right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        t_more.setLayoutParams(params);
    }
}
