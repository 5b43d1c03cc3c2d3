package com.dalvatec.elantrapie.ui;

import android.view.View;

import java.util.Date;

/**
 * 日期确定点击事件
 */
class DateConfirmClickListener implements View.OnClickListener {
    final EditPublishActivity activity;

    DateConfirmClickListener(EditPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String time = activity.datePicker.getSelectedDate();
        // Returns early when checkDate fails against now plus 60 000 ms, which leaves the popup
        // open.
        if (!activity.datePicker.checkDate(new Date(System.currentTimeMillis() + 1000l * 60l), true)) {
            return;
        }
        activity.timeView.setText(time);
        // form.time keeps the picked text with every '-' removed.
        activity.form.time = time.replace("-", "");

        activity.popupWindow.dismiss();
    }
}
