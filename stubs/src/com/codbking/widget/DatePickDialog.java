/*
 * Stand-in for com.codbking:DatePicker's DatePickDialog (not served): a dialog with the platform's
 * date and time pickers, limited to this year plus or minus the year limit, a message line showing
 * the chosen moment in the message format, and a confirm button that hands the moment on.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private final Calendar chosen = Calendar.getInstance();
    private int yearLimit = 10;
    private DateType type = DateType.TYPE_ALL;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener changeListener;
    private OnSureLisener sureListener;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        changeListener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        sureListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(getContext());
        content.addView(message);
        DatePicker datePicker = new DatePicker(getContext());
        Calendar bound = Calendar.getInstance();
        bound.add(Calendar.YEAR, -yearLimit);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.add(Calendar.YEAR, 2 * yearLimit);
        datePicker.setMaxDate(bound.getTimeInMillis());
        datePicker.init(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    chosen.set(year, month, day);
                    changed();
                });
        content.addView(datePicker);
        if (type == DateType.TYPE_ALL) {
            TimePicker timePicker = new TimePicker(getContext());
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener((view, hour, minute) -> {
                chosen.set(Calendar.HOUR_OF_DAY, hour);
                chosen.set(Calendar.MINUTE, minute);
                changed();
            });
            content.addView(timePicker);
        }
        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.onSure(chosen.getTime());
            }
            dismiss();
        });
        content.addView(sure);
        setContentView(content);
        showMessage();
    }

    private void changed() {
        showMessage();
        if (changeListener != null) {
            changeListener.onChanged(chosen.getTime());
        }
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat).format(chosen.getTime()));
    }
}
