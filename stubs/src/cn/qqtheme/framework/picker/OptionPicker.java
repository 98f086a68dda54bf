/*
 * Stand-in for OptionPicker of AndroidPicker (cn.qqtheme.framework), which no registry that this
 * build reaches serves: a dialog with one wheel (NumberPicker) over the items and a confirm button
 * that hands the chosen position and item to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final List<String> items;
    private int offset = 3;
    private int selectedIndex;
    private int textSize = 16;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Number of items shown above and below the chosen one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        final NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));
        wheel.setWrapSelectorWheel(items.size() > 2 * offset);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof EditText) {
                ((EditText) wheel.getChildAt(i)).setTextSize(textSize);
            }
        }
        Button sure = new Button(activity);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionPicked(wheel.getValue(), items.get(wheel.getValue()));
            }
        });
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(wheel);
        box.addView(sure);
        dialog.setContentView(box);
        dialog.show();
    }
}
