package com.dalvatec.elantrapie.view.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dalvatec.elantrapie.util.SingleToast;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 活动时间选择：日期和时刻。选中的时间为 yyyy-MM-dd HH:mm，调用者去掉 '-' 后交给服务器。
 */
public class DateTimePicker {
    private final LinearLayout view;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePicker(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // Starts one hour from now, so an untouched picker gives a time that can be chosen.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        view.addView(datePicker);
        view.addView(timePicker);
    }

    public View getView() {
        return view;
    }

    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(),
                timePicker.getMinute());
    }

    /**
     * Whether the selected time is not before min. A refusal is told in a toast: when confirming the
     * picker (confirming true) and when submitting a form whose time has since passed.
     */
    public boolean checkDate(Date min, boolean confirming) {
        Calendar selected = Calendar.getInstance();
        selected.clear();
        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        if (selected.getTime().before(min)) {
            SingleToast.showToast(confirming ? "请选择当前时间以后的时间" : "活动时间已过，请重新选择时间");
            return false;
        }
        return true;
    }
}
