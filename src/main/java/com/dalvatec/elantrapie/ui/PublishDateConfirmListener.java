/*
 * Confirms the date chosen in PublishActivity's picker popup. The date is shown, saved and the
 * popup closed only when checkDate accepts it against a moment one minute from now.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import java.util.Date;

class PublishDateConfirmListener implements View.OnClickListener {
    private final PublishActivity activity;

    PublishDateConfirmListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String date = activity.datepickerview.getSelectedDate();
        // 60 * 1000 ms puts the reference one minute after the current time. If checkDate rejects
        // the date, the popup stays open and nothing is changed.
        if (activity.datepickerview.checkDate(new Date(System.currentTimeMillis() + 60 * 1000), true)) {
            activity.publish_show_time_tv.setText(date);
            // Only the dashes are removed from the selected date string before it is stored in
            // mCreateSportInfo.time. The label keeps the dashed form.
            activity.mCreateSportInfo.time = date.replace("-", "");
            activity.popupWindow.dismiss();
        }

    }
}
