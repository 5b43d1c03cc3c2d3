/*
 * Writes the date chosen in a popup date picker into a text view and into the add-experience
 * activity's extraText, then closes the popup.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

class CoachDatePickerConfirmListener implements View.OnClickListener {
    final CoachAddExperienceActivity activity;
    final DatePicker datePicker;
    final TextView dateTextView;

    CoachDatePickerConfirmListener(CoachAddExperienceActivity coachAddExperienceActivity, DatePicker datePicker1, TextView textView) {
        activity = coachAddExperienceActivity;
        datePicker = datePicker1;
        dateTextView = textView;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months are zero-based
        int month = datePicker.getMonth()+1;
        int day = datePicker.getDayOfMonth();
        // Month and day are zero-padded to two digits, so month 3 and day 5 become 03 and 05 while
        // 12 stays 12, each followed by its suffix character.
        activity.extraText = new StringBuilder()
                .append(datePicker.getYear()).append("年")
                .append(month < 10 ? "0" + month:month).append("月")
                .append(day < 10?"0"+day:day).append("日")
                .toString();
        dateTextView.setText(activity.extraText);
        activity.popupWindow.dismiss();
    }
}
