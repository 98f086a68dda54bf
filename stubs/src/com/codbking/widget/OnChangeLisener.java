/*
 * Stand-in for com.codbking:DatePicker's change callback (not served).
 */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
