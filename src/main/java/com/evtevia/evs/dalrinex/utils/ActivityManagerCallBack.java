/*
 * Registered as application lifecycle callbacks, it adds each activity to a shared static list
 * when it is created and drops it when it is destroyed. The list therefore holds, in creation
 * order, the activities between those two events. The other callbacks do nothing.
 */
package com.evtevia.evs.dalrinex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps every living activity, so that BaseApplication.clearAct() can finish them all.
 */
public class ActivityManagerCallBack implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so there is one list for the whole process, reached directly by other code.
     */
    public static LinkedList<Activity> mActivityLinkedList = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityLinkedList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove drops the first equal entry, and each creation adds the activity once, so one
        // removal clears it.
        mActivityLinkedList.remove(activity);
    }
}
