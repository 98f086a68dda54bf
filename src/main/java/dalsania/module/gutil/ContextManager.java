package dalsania.module.gutil;

import android.content.Context;

import com.evtevia.evs.dalrinex.base.BaseApplication;

/**
 * The application context for code that has none at hand.
 */
public class ContextManager {
    public static Context getContext() {
        return BaseApplication.Companion.getInstance();
    }
}
