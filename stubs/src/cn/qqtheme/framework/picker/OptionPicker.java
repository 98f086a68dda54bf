package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * Stand-in for cn.qqtheme.framework's OptionPicker (AndroidPicker, not served): a dialog listing the
 * options, the given one checked; "确定" reports the checked option to the listener.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> options;
    private int selectedIndex;
    private int offset;
    private int textSize;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    /** Rows shown above and below the checked one in the wheel this stands in for. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options.toArray(new String[0]), selectedIndex, (dialog, which) -> selectedIndex = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null && selectedIndex >= 0 && selectedIndex < options.size()) {
                        listener.onOptionPicked(selectedIndex, options.get(selectedIndex));
                    }
                })
                .show();
    }
}
