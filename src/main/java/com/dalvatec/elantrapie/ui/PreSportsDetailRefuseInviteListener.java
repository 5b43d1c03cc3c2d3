/*
 * Refuses an invitation to a sport activity. A click closes the given dialog, disables the join
 * button and sends InviteRefuseRequest for the activity's id, and RefuseInviteCallback handles the
 * reply.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Dialog;
import android.view.View;

import com.dalvatec.elantrapie.http.InviteRefuseRequest;

class PreSportsDetailRefuseInviteListener implements View.OnClickListener {
    final PreSportsDetailActivity activity;
    private final Dialog dialog;
    final View anchorView;

    PreSportsDetailRefuseInviteListener(PreSportsDetailActivity activity, Dialog dialog, View anchorView) {
        this.activity = activity;
        this.dialog = dialog;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // Made unclickable before the request is sent, so a second tap cannot send a duplicate
        // refusal while one is pending.
        activity.joinSportBtn.setClickable(false);
        InviteRefuseRequest request = new InviteRefuseRequest();
        request.refuseInvite(activity.activity_id, new RefuseInviteCallback(this));
    }
}
