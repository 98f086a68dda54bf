/*
 * Builds a three-level day, hour and minute picker for booking a time, with choices that start
 * from about now. showTimeSelector fills a day list and a matching hour list for each day. It then
 * derives a minute list for each hour with getMinute and hands all three lists to the picker. On
 * confirm, the picker's indices are mapped back to strings and passed to the single callback
 * stored in the companion, so addSelectorListener has to run before any selection is confirmed.
 */
package com.evtevia.evs.dalrinex.utils.time

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeUtils {
    companion object {

        /**
         * Shared by every TimeUtils instance; each addSelectorListener call replaces the previous
         * listener.
         */
        private var selectorCallBack: TimeSelectorInterface? = null

        fun onFinishSelector(option1: String, option2: String, option3: String) {
            selectorCallBack!!.onfinishValue(option1, option2, option3)
        }

        fun addSelectorListener(selectorCallBack: TimeSelectorInterface) {
            this.selectorCallBack = selectorCallBack
        }
    }

    /**
     * These three lists run in parallel: dataArr[d] is a day label, timeArr[d] holds that day's
     * hours, and minArr[d][h] holds the minutes for that hour, so the select listener can index
     * all three with the same positions.
     */
    private var dataArr: ArrayList<String>? = null
    private var timeArr: ArrayList<ArrayList<String>>? = null
    private var minArr: ArrayList<ArrayList<ArrayList<String>>>? = null
    /**
     * The lists are rebuilt on every call, so the choices reflect the clock when the picker is
     * built, not when it is later shown.
     */
    fun showTimeSelector(context: Context): OptionsPickerView<Any> {

        // 时间选择器
        val pvOptions: OptionsPickerView<Any> =
            OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, _ ->
                onFinishSelector(dataArr!![options1], timeArr!![options1][options2], minArr!![options1][options2][options3])
            })
                .setTitleText("请选择预约时间")
                .isRestoreItem(true)
                .setLabels("", "时", "分")
                .build()
        // The order matters, because index 0 must be the earliest day to line up with getMinute
        // trimming only the first hour. Today is left out when it has no hours left.
        dataArr = arrayListOf<String>()
        timeArr = arrayListOf<ArrayList<String>>()
        val todayHours = getHour(true)
        if (todayHours.isNotEmpty()) {
            dataArr!!.add(getDay(0))
            timeArr!!.add(todayHours)
        }
        dataArr!!.add(getDay(1))
        dataArr!!.add(getDay(2))

        timeArr!!.add(getHour(false))
        timeArr!!.add(getHour(false))

        minArr = getMinute(timeArr!!)

        pvOptions.setPicker(dataArr, timeArr, minArr)
        return pvOptions
    }

    /**
     * Formats the date afterDay days from now as month and day, for example 1 gives tomorrow; 0
     * formats the current time directly.
     */
    fun getDay(afterDay: Int): String {
        val sdf = SimpleDateFormat("MM月dd日")
        val time: String
        if (afterDay == 0) {
            val datenow = Date()
            time = sdf.format(datenow)
        } else {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, afterDay)
            val date = calendar.time
            time = sdf.format(date)
        }

        return time
    }

    /**
     * For today, hours run from the current hour to 23, moving on to the next hour once 50 or more
     * minutes have passed: at 14:52 the list is 15 to 23, and at 23:55 it is empty, which is how
     * showTimeSelector knows to drop today. Other days always get all 24 hours.
     */
    fun getHour(isToday: Boolean): ArrayList<String> {
        val min_sdf = SimpleDateFormat("mm")
        val sdf = SimpleDateFormat("HH")

        val tArr: ArrayList<String>
        if (isToday) {
            val datenow = Date()
            var dateNowStr = sdf.format(datenow) //当前小时
            val minNowStr: String = min_sdf.format(datenow)

            if (minNowStr.toInt() >= 50) {
                dateNowStr = (dateNowStr.toInt() + 1).toString()
            }

            tArr = arrayListOf<String>()
            for (h in dateNowStr.toInt()..23) {
                tArr.add(h.toString())
            }
        } else {
            tArr = arrayListOf<String>()

            for (h in 0..23) {
                tArr.add(h.toString())
            }
        }

        return tArr
    }

    /**
     * Returns one list of ten-minute steps per hour, in the same shape as dayToHourList. isFirst
     * is shared across all days, so only the very first hour overall is trimmed, and every other
     * hour gets 0, 10, ..., 50.
     */
    fun getMinute(dayToHourList: java.util.ArrayList<java.util.ArrayList<String>>): java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>> {

        val dayList = arrayListOf<ArrayList<ArrayList<String>>>()

        var isFirst = true
        dayToHourList.forEach {
            val tHourArr = arrayListOf<ArrayList<String>>()
            it.forEach {
                val minuteList = arrayListOf<String>()
                if (isFirst) {

                    // Starts at the minute ten minutes from now and steps by 10: at 14:52
                    // minuteTools() gives 2, so the list is 2, 12, ..., 52.
                    for (i in minuteTools()..59 step 10) {
                        if (i <= 60) {
                            minuteList.add(i.toString())
                        }
                    }
                    isFirst = false
                } else {
                    for (i in 0..59 step 10) {
                        minuteList.add(i.toString())
                    }
                }

                tHourArr.add(minuteList)
            }
            dayList.add(tHourArr)
        }
        return dayList
    }


    /**
     * Returns the minute of the hour ten minutes from now, wrapping past the hour, so 14:55 gives
     * 5.
     */
    fun minuteTools(): Int {
        val sdf = SimpleDateFormat("mm")
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 10)
        val date = calendar.time
        val time = sdf.format(date)
        return time.toInt()
    }
}
