/*
 * Provides animation helpers for activity transitions and for view show and hide. Transition
 * resources are looked up by name through GD_AppUtil.getResIdByName with the type "anim".
 * setAnimEnter uses the same resource pair as rightToLeftAnimation, and setAnimDropout uses the
 * same pair as leftToRightAnimation. The view helpers slide a view vertically by its own height
 * over 500 ms.
 */
package dalsania.module.gutil.asyncjob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import dalsania.module.gutil.GD_AppUtil;

public class Dialog {

    /**
     * 加载动画资源
     */
    public static Animation loadAnimation(Context context, int anim) {
        return AnimationUtils.loadAnimation(context, anim);
    }

    /**
     *Activity跳转动画
     * 从右向左切换
     */
    public static void rightToLeftAnimation(Activity ac){
        // overridePendingTransition takes the entering activity's animation first and the exiting
        // one second: in_from_right enters and out_to_left exits.
        ac.overridePendingTransition(GD_AppUtil.getResIdByName(ac,"anim","in_from_right"), GD_AppUtil.getResIdByName(ac,"anim","out_to_left"));
    }
    /**
     *Activity跳转动画
     * 从左向右切换
     */
    public static void leftToRightAnimation(Activity ac){
        // This is the mirror of rightToLeftAnimation: in_from_left enters and out_to_right exits.
        ac.overridePendingTransition(GD_AppUtil.getResIdByName(ac,"anim","in_from_left"), GD_AppUtil.getResIdByName(ac,"anim","out_to_right"));
    }

    /**
     *设置界面切换效果
     */
    public static void setAnimEnter(Activity ac){
        // Both resources are resolved by name on every call.
        ac.overridePendingTransition(GD_AppUtil.getResIdByName(ac,"anim","in_from_right"), GD_AppUtil.getResIdByName(ac,"anim","out_to_left")); //右进左出
    }

    /**
     *设置界面切换效果
     */
    public static void setAnimDropout(Activity ac){
        ac.overridePendingTransition(GD_AppUtil.getResIdByName(ac,"anim","in_from_left"), GD_AppUtil.getResIdByName(ac,"anim","out_to_right"));
    }

    public static void setAnimationShow(View detail_mv){
        // Y runs from 1.0 to 0.0 of the view's own height. The view starts one full height below
        // its place and slides up into it.
        TranslateAnimation mHiddenAction = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        detail_mv.startAnimation(mHiddenAction);

        // The view becomes visible right after its animation starts.
        detail_mv.setVisibility(View.VISIBLE);
    }

    public static void setAnimationHind(View detail_mv){
        // Y runs from 0.0 to 1.0 of the view's own height, sliding the view down by its full
        // height.
        TranslateAnimation mHiddenAction = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        detail_mv.startAnimation(mHiddenAction);

        // The view is set GONE as soon as the animation starts. No listener waits for the
        // animation to end.
        detail_mv.setVisibility(View.GONE);
    }

}
