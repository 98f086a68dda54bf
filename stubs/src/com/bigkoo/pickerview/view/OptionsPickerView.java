/*
 * Stand-in for OptionsPickerView of Android-PickerView (com.bigkoo), which no registry that this
 * build reaches serves: a dialog with three linked wheels (NumberPickers); a change in one wheel
 * refills the next (back to its first item when restoreItem is set), and confirming hands the
 * three positions to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Unlike Android-PickerView, where OptionsPickerView extends BasePickerView and is not a Dialog,
 * this stub is a Dialog, so show(), dismiss() and setTitle here are Dialog's.
 */
public class OptionsPickerView<T> extends Dialog {
    private final boolean restoreItem;
    private final String[] labels;
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;

    public OptionsPickerView(Context context, String title, boolean restoreItem, String[] labels,
                             OnOptionsSelectListener listener) {
        super(context);
        setTitle(title);
        this.restoreItem = restoreItem;
        this.labels = labels;
        this.listener = listener;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            final int column = i;
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> refill(column + 1));
            row.addView(wheels[i]);
        }
        box.addView(row);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dismiss();
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        });
        box.addView(sure);
        setContentView(box);
    }

    /**
     * All three lists must be given: a null items2 or items3 throws in refill, while
     * Android-PickerView hides the wheel of a null list.
     */
    public void setPicker(List<? extends T> items1, List<? extends List<? extends T>> items2,
                          List<? extends List<? extends List<? extends T>>> items3) {
        this.items2 = items2;
        this.items3 = items3;
        fill(wheels[0], items1, labels[0]);
        refill(1);
    }

    private void refill(int column) {
        if (column == 1) {
            fill(wheels[1], items2.get(wheels[0].getValue()), labels[1]);
            refill(2);
        } else if (column == 2) {
            fill(wheels[2], items3.get(wheels[0].getValue()).get(wheels[1].getValue()), labels[2]);
        }
    }

    private void fill(NumberPicker wheel, List<? extends T> items, String label) {
        int keep = restoreItem ? 0 : wheel.getValue();
        String[] names = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < names.length; i++) {
            names[i] = i < items.size() ? items.get(i) + label : "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(keep, names.length - 1));
    }
}
