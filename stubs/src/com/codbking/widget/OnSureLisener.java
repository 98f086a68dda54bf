/*
 * Stand-in for com.codbking:DatePicker's confirm callback (not served).
 */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
