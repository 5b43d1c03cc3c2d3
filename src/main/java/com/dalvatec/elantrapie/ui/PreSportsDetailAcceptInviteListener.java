/*
 * Accepts an invitation to a sport activity. A click closes the given dialog, disables the join
 * button and sends InviteAcceptRequest for the activity's id, and AgreeInviteCallback handles the
 * reply.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Dialog;
import android.view.View;

import com.dalvatec.elantrapie.http.InviteAcceptRequest;

class PreSportsDetailAcceptInviteListener implements View.OnClickListener {
    final PreSportsDetailActivity activity;
    private final Dialog dialog;

    PreSportsDetailAcceptInviteListener(PreSportsDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // Disabled before the request starts, so repeated taps cannot send a second accept while
        // this one is pending.
        activity.joinSportBtn.setClickable(false);
        InviteAcceptRequest request = new InviteAcceptRequest();
        request.acceptInvite(activity.activity_id, new AgreeInviteCallback(this));
    }
}
