/*
 * Updates the apply status of the logged-in user for the current sport activity to 4. A click
 * closes the DialogUtils dialog, disables the join button and sends UpdateApplyStatusRequest, and
 * CancelJoinCallback receives the reply.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.UpdateApplyStatusRequest;
import com.dalvatec.elantrapie.util.DialogUtils;

class PreSportsDetailApplyClickListener implements View.OnClickListener {
    final PreSportsDetailActivity activity;
    final View anchorView;

    PreSportsDetailApplyClickListener(PreSportsDetailActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.dismissDialog();
        // A value of -1 means no user is logged in. Then only the dialog closes, the join button
        // stays clickable and nothing is sent.
        if (activity.currLoginUserID != -1) {
            activity.joinSportBtn.setClickable(false);
            UpdateApplyStatusRequest request = new UpdateApplyStatusRequest();
            request.updateApplyStatus(activity.activity_id, activity.currLoginUserID + "", 4, new CancelJoinCallback(this));
        }
    }
}
