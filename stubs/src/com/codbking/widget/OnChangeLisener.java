/*
 * Stand-in for OnChangeLisener of DatePickDialog (com.codbking), which no registry that this build
 * reaches serves: called with the date each time the wheels change.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
