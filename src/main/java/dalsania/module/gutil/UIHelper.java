/*
 * Starts activities with optional Bundle extras and returns results to a caller. Each method that
 * takes an Activity first checks it, then builds an Intent, copies the extras, starts the target
 * and finally applies the entrance animation through AnimUtil. The animation call has to come
 * after startActivity, because overridePendingTransition applies to the transition that was just
 * started. The for-result variants set KEY_START_4_RESULT to true on the intent. toActivity4Push
 * works from any Context and sets no animation.
 */
package dalsania.module.gutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UIHelper {
    public static final String KEY_START_4_RESULT = "key_start_4_result";
    public static final String KEY_USER_EDIT_TIP = "key_user_edit_tip";
    public static final String KEY_ORDER_OPERATE_USER = "key_order_operate_user";

    private static void putArgs(Intent intent, Bundle args) {
        // A null args Bundle leaves the intent without extras and raises no error.
        if (null != intent && null != args) {
            intent.putExtras(args);
        }
    }

    private static void overrideEntrancePenddingTransition(Activity activity) {
        AnimUtil.setAnimEnter(activity);
    }

    public static void overrideExitPenddingTransition(Activity activity) {
        AnimUtil.setAnimDropout(activity);
    }

    private static void verifyActivityInstance(Activity activity) {
        if (activity == null)
            throw new NullPointerException("activity is null.");
        if (!(activity instanceof Activity))
            throw new IllegalArgumentException("activity must be Activity instance.");
    }

    public static void toActivity(Activity activity, Class<?> cls, Bundle args) {
        verifyActivityInstance(activity);

        Intent intent = new Intent(activity, cls);
        putArgs(intent, args);
        activity.startActivity(intent);
        overrideEntrancePenddingTransition(activity);
    }

    public static void toActivity4Push(Context context, Class<?> cls, Bundle args) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK is required when starting from a non-Activity context. CLEAR_TOP finishes any
        // activities above an existing instance of cls in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        putArgs(intent, args);
        context.startActivity(intent);
    }

    public static void toActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle args) {
        verifyActivityInstance(activity);
        Intent intent = new Intent(activity, cls);
        // This flag is written before args are merged, so an args entry under the same key
        // overwrites it.
        intent.putExtra(KEY_START_4_RESULT, true);
        putArgs(intent, args);
        activity.startActivityForResult(intent, requestCode);
        overrideEntrancePenddingTransition(activity);
    }

    public static void toFragmentForResult(Fragment frg, Class<?> cls, int requestCode, Bundle args) {
        // getActivity() is null for a detached fragment, so this check then throws
        // NullPointerException.
        verifyActivityInstance(frg.getActivity());
        Intent intent = new Intent(frg.getActivity(), cls);
        intent.putExtra(KEY_START_4_RESULT, true);
        putArgs(intent, args);
        // Starting from the fragment delivers the result to the fragment's onActivityResult with
        // this requestCode.
        frg.startActivityForResult(intent, requestCode);
        overrideEntrancePenddingTransition(frg.getActivity());
    }


    public static void setActivityResult(Activity activity, int resultCode, Bundle args) {
        verifyActivityInstance(activity);
        Intent intent = new Intent();
        putArgs(intent, args);
        // The result is set before finish() so that it reaches the caller. The intent is non-null
        // even when args is null.
        activity.setResult(resultCode, intent);
        activity.finish();
    }
}
