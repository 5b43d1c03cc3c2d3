/*
 * Confirms a dialog on the sports detail screen. The dialog is closed first. With a known user,
 * the join button is disabled and an apply-status update with status 4 is sent for this activity
 * and user.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.UpdateApplyStatusRequest;
import com.dalvatec.elantrapie.util.DialogUtils;

class SportsDetailApplyClickListener implements View.OnClickListener {
    final SportsDetailActivity activity;
    final View view;

    SportsDetailApplyClickListener(SportsDetailActivity sportsDetailActivity, View view1) {
        activity = sportsDetailActivity;
        view = view1;
    }

    public void onClick(View view1) {
        DialogUtils.dismissDialog();
        // An id of -1 skips the request entirely, leaving the join button clickable.
        if (activity.currLoginUserID != -1) {
            activity.joinSportBtn.setClickable(false);
            (new UpdateApplyStatusRequest()).updateApplyStatus(activity.activity_id, activity.currLoginUserID + "", 4, new SportsDetailCancelApplyCallback(this));
        }
    }
}
