/*
 * Stand-in for OnOptionsSelectListener of Android-PickerView (com.bigkoo), which no registry that
 * this build reaches serves: called with the three chosen positions.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
