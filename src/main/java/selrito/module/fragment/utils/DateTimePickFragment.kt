/*
 * Shows a dialog that picks a date and then a time, and hands the result to an
 * OnSelectedDateListener only if it is at least two minutes after the moment the view was created.
 * The date picker opens on today, with today as its minimum. Choosing a date hides the date
 * picker, shows the time picker and copies the date into the string fields. The time listener
 * fills the hour and minute fields, and onClick compares all five fields against the now_
 * snapshot. Build the dialog with newInstance, which supplies the title and inputtype arguments,
 * and call addDateSelectListener before the finish button is pressed.
 */
package selrito.module.fragment.utils

import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import com.galdatro.shandong.R

import java.text.SimpleDateFormat
import java.util.Calendar

import selrito.module.impl.OnSelectedDateListener

class DateTimePickFragment : DialogFragment(), View.OnClickListener {

    private var rootView: View? = null
    /**
     * Opaque value taken from the inputtype argument and passed back unchanged to the listener.
     */
    private var inputType = -1
    private var hour = -1
    private var minute = -1
    /**
     * Snapshot of the current time, with a 1-based month; onClick measures the selection against
     * this snapshot, not against the time of the click.
     */
    private var now_fYear = -1
    private var now_fMonth = -1
    private var now_fDay = -1
    private var now_fHour = -1
    private var now_fMinute = -1
    /**
     * Selected values as zero-padded strings, starting at the current date and time, so pressing
     * finish with no change compares now with now and gets the two-minute toast.
     */
    private var fYear = ""
    private var fMonth = ""
    private var fDay = ""
    private var fHour = ""
    private var fMinute = ""
    private var listener: OnSelectedDateListener? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Called before inflating to hide the window title; the layout's own title TextView shows
        // the title argument and later the chosen date.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        rootView = inflater!!.inflate(R.layout.dialog_frag_datatimepick, container, false)
        val titleStr = arguments!!.getString("title")
        inputType = arguments!!.getInt("inputtype")
        rootView!!.findViewById<TextView>(R.id.title).text = titleStr
        rootView!!.findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)
        val c = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        now_fYear = c.get(Calendar.YEAR)
        now_fMonth = c.get(Calendar.MONTH) + 1
        now_fDay = c.get(Calendar.DATE)
        now_fHour = c.get(Calendar.HOUR_OF_DAY)
        now_fMinute = c.get(Calendar.MINUTE)
        fYear = mYear.toString()
        fMonth = String.format("%02d", mMonth + 1)
        fDay = String.format("%02d", mDay)
        fHour = String.format("%02d", hour)
        fMinute = String.format("%02d", minute)

        val format = SimpleDateFormat("yyyy-MM-dd")
        // Parsed without a time part, so minDate is midnight today and today itself stays
        // selectable.
        val nowDate = format.parse(mYear.toString() + "-" + fMonth + "-" + mDay)
        rootView!!.findViewById<DatePicker>(R.id.datePicker).minDate = nowDate.time
        rootView!!.findViewById<DatePicker>(R.id.datePicker).init(mYear, mMonth, mDay, object : DatePicker.OnDateChangedListener {
            override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                fYear = year.toString()
                fMonth = String.format("%02d", monthOfYear + 1)
                fDay = String.format("%02d", dayOfMonth)
                rootView!!.findViewById<TextView>(R.id.title).text = fYear + "-" + fMonth + "-" + fDay
                rootView!!.findViewById<DatePicker>(R.id.datePicker).visibility = View.GONE
                rootView!!.findViewById<TimePicker>(R.id.timePicker).visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= 23) {
                    // Presets the time two minutes ahead to meet the rule in onClick.
                    rootView!!.findViewById<TimePicker>(R.id.timePicker).hour = (hour + (minute + 2) / 60) % 24
                    rootView!!.findViewById<TimePicker>(R.id.timePicker).minute = (minute + 2) % 60
                } else {
                    // Older versions only preset the current time, without the two-minute lead.
                    rootView!!.findViewById<TimePicker>(R.id.timePicker).currentHour = hour
                    rootView!!.findViewById<TimePicker>(R.id.timePicker).currentMinute = minute
                }
            }
        })
        rootView!!.findViewById<TimePicker>(R.id.timePicker).setOnTimeChangedListener { view, hourOfDay, minute ->
            fHour = String.format("%02d", hourOfDay)
            fMinute = String.format("%02d", minute)
        }
        rootView!!.findViewById<Button>(R.id.finishBtn).setOnClickListener(this)

        return rootView
    }

    fun addDateSelectListener(listener: OnSelectedDateListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        // Checks year, then month, then day: a larger part accepts at once, a smaller part
        // rejects, and only an equal day reaches the minute check.
        if (fYear.toInt() > now_fYear) {
            listener!!.onDateSelectFinish(fYear, fMonth, fDay, fHour, fMinute, fYear + "-" + fMonth + "-" + fDay + " " + fHour + ":" + fMinute, inputType)
            dismiss()
            return
        }
        if (fYear.toInt() == now_fYear) {
            if (fMonth.toInt() > now_fMonth) {
                listener!!.onDateSelectFinish(fYear, fMonth, fDay, fHour, fMinute, fYear + "-" + fMonth + "-" + fDay + " " + fHour + ":" + fMinute, inputType)
                dismiss()
                return
            } else if (fMonth.toInt() == now_fMonth) {
                if (fDay.toInt() > now_fDay) {
                    listener!!.onDateSelectFinish(fYear, fMonth, fDay, fHour, fMinute, fYear + "-" + fMonth + "-" + fDay + " " + fHour + ":" + fMinute, inputType)
                    dismiss()
                    return
                } else if (fDay.toInt() == now_fDay) {
                    // Compares minutes since midnight: with now at 10:58, choosing 11:00 gives 660
                    // against 658 + 2 = 660, so it is accepted.
                    if (fHour.toInt() * 60 + fMinute.toInt() >= now_fHour * 60 + now_fMinute + 2) {
                        listener!!.onDateSelectFinish(fYear, fMonth, fDay, fHour, fMinute, fYear + "-" + fMonth + "-" + fDay + " " + fHour + ":" + fMinute, inputType)
                        dismiss()
                        return
                    } else if (fHour.toInt() >= now_fHour) {
                        if (fMinute.toInt() >= now_fMinute + 2) {
                            listener!!.onDateSelectFinish(fYear, fMonth, fDay, fHour, fMinute, fYear + "-" + fMonth + "-" + fDay + " " + fHour + ":" + fMinute, inputType)
                            dismiss()
                            return
                        } else {
                            // Same or later hour, but less than two minutes ahead.
                            Toast.makeText(activity!!, "请提前当前时间2分钟选择", Toast.LENGTH_SHORT).show()
                            return
                        }
                    } else {
                        // Reached when the chosen hour is earlier than the current hour.
                        Toast.makeText(activity!!, "请勿选择早于当前的时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                } else {
                    Toast.makeText(activity!!, "请勿选择早于当前的时间", Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                Toast.makeText(activity!!, "请勿选择早于当前的时间", Toast.LENGTH_SHORT).show()
                return
            }
        } else {
            Toast.makeText(activity!!, "请勿选择早于当前的时间", Toast.LENGTH_SHORT).show()
            return
        }
    }

    companion object {

        /**
         * Sets the arguments bundle that onCreateView reads with !!, so the fragment must be built
         * here or given arguments some other way, under the keys title and inputtype.
         */
        fun newInstance(title: String, inputtype: Int): DateTimePickFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putInt("inputtype", inputtype)
            val dialogFragment = DateTimePickFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
