package dalsania.module.gutil;

import android.widget.Toast;

import com.evtevia.evs.dalrinex.base.BaseApplication;

/**
 * A short toast from anywhere, on the application context.
 */
public class ToastUtils {
    public static void showToast(String text) {
        Toast.makeText(BaseApplication.Companion.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
