/*
 * Stand-in for com.codbking:DatePicker's DateType (not served): which fields the picker shows.
 */
package com.codbking.widget.bean;

public enum DateType {
    /** year, month, day, hour and minute */
    TYPE_ALL
}
