/*
 * Joins the current sport activity. A click closes the DialogUtils dialog, disables the join
 * button and sends JoinSportRequest for the activity's id, and JoinConfirmCallback handles the
 * outcome.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.JoinSportRequest;
import com.dalvatec.elantrapie.util.DialogUtils;

class PreSportsDetailJoinClickListener implements View.OnClickListener {
    final PreSportsDetailActivity activity;
    final View anchorView;

    PreSportsDetailJoinClickListener(PreSportsDetailActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.dismissDialog();
        // Blocks repeat taps while pending.
        activity.joinSportBtn.setClickable(false);
        JoinSportRequest request = new JoinSportRequest();
        request.joinSport(activity.activity_id, new JoinConfirmCallback(this));
    }
}
