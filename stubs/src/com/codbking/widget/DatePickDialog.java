/*
 * Stand-in for DatePickDialog (com.codbking), which no registry that this build reaches serves:
 * a dialog with a date and a time picker (TYPE_ALL), the chosen moment shown in the message
 * format, the year limited to setYearLimt years around now, and a confirm button.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {
    private final Calendar chosen = Calendar.getInstance();
    private int yearLimit = 10;
    private DateType type = DateType.TYPE_ALL;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener changeLisener;
    private OnSureLisener sureLisener;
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

    public void setOnChangeLisener(OnChangeLisener changeLisener) {
        this.changeLisener = changeLisener;
    }

    public void setOnSureLisener(OnSureLisener sureLisener) {
        this.sureLisener = sureLisener;
    }

    @Override
    public void show() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(getContext());
        box.addView(message);

        DatePicker date = new DatePicker(getContext());
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -yearLimit);
        date.setMinDate(limit.getTimeInMillis());
        limit.add(Calendar.YEAR, 2 * yearLimit);
        date.setMaxDate(limit.getTimeInMillis());
        date.init(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    chosen.set(year, month, day);
                    changed();
                });
        box.addView(date);

        // Only TYPE_ALL exists in this stub's DateType, so the time picker is always added; the
        // library also has types without a time.
        if (type == DateType.TYPE_ALL) {
            TimePicker time = new TimePicker(getContext());
            time.setIs24HourView(true);
            time.setOnTimeChangedListener((view, hour, minute) -> {
                chosen.set(Calendar.HOUR_OF_DAY, hour);
                chosen.set(Calendar.MINUTE, minute);
                changed();
            });
            box.addView(time);
        }

        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dismiss();
            if (sureLisener != null) {
                sureLisener.onSure(chosen.getTime());
            }
        });
        box.addView(sure);
        setContentView(box);
        showMessage();
        super.show();
    }

    private void changed() {
        showMessage();
        if (changeLisener != null) {
            changeLisener.onChanged(chosen.getTime());
        }
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(chosen.getTime()));
    }
}
