/*
 * Stand-in for DateType of DatePickDialog (com.codbking), which no registry that this build reaches
 * serves: which fields the dialog lets the user pick.
 */
package com.codbking.widget.bean;

public enum DateType {
    TYPE_ALL
}
