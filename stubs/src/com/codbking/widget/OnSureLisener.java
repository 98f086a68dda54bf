/*
 * Stand-in for OnSureLisener of DatePickDialog (com.codbking), which no registry that this build
 * reaches serves: called with the chosen date when the user confirms.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
