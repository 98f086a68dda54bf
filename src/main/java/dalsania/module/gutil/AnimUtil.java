/*
 * Runs two kinds of animation. The four activity helpers look up anim resources by name through
 * GD_AppUtil.getResIdByName and pass them to overridePendingTransition. The two view helpers run a
 * vertical slide over 500 ms and change the view's visibility.
 */
package dalsania.module.gutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimUtil {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }

    // right to left
    public static void rightToLeftAnimation(Activity ac) {
        // Call right after startActivity or finish. If a named resource is missing, getIdentifier
        // gives 0, which overridePendingTransition treats as no animation for that side.
        // setAnimEnter applies the same pair of resources.
        ac.overridePendingTransition(
                GD_AppUtil.getResIdByName(ac, "anim", "in_from_right"),
                GD_AppUtil.getResIdByName(ac, "anim", "out_to_left"));
    }

    // left to right
    public static void leftToRightAnimation(Activity ac) {
        // Uses the same pair of resources as setAnimDropout.
        ac.overridePendingTransition(
                GD_AppUtil.getResIdByName(ac, "anim", "in_from_left"),
                GD_AppUtil.getResIdByName(ac, "anim", "out_to_right"));
    }

    public static void setAnimEnter(Activity ac) {
        ac.overridePendingTransition(
                GD_AppUtil.getResIdByName(ac, "anim", "in_from_right"),
                GD_AppUtil.getResIdByName(ac, "anim", "out_to_left"));
    }

    public static void setAnimDropout(Activity ac) {
        ac.overridePendingTransition(
                GD_AppUtil.getResIdByName(ac, "anim", "in_from_left"),
                GD_AppUtil.getResIdByName(ac, "anim", "out_to_right"));
    }

    public static void setAnimationShow(View view) {

        // Y goes from 1.0 to 0.0 of the view's own height, so the view starts one full height
        // below its place and slides up into it.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);

        view.startAnimation(mHiddenAction);
        // The view is made visible as soon as the animation starts, not when it ends.
        view.setVisibility(View.VISIBLE);
    }

    public static void setAnimationHind(View view) {

        // Y goes from 0.0 to 1.0 of the view's own height, so the view slides down by its full
        // height.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);

        view.startAnimation(mHiddenAction);
        // Visibility changes at once rather than after the 500 ms animation ends.
        view.setVisibility(View.GONE);
    }

}
