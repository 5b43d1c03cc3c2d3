/*
 * Confirms joining a sport. It closes the open dialog and makes the join button unclickable so
 * repeated taps cannot send duplicate requests. It then sends a join request whose result reaches
 * SportsDetailJoinCallback.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.JoinSportRequest;
import com.dalvatec.elantrapie.util.DialogUtils;

class SportsDetailJoinClickListener implements View.OnClickListener {
    final SportsDetailActivity activity;

    SportsDetailJoinClickListener(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void onClick(View view) {
        DialogUtils.dismissDialog();
        activity.joinSportBtn.setClickable(false);
        (new JoinSportRequest()).joinSport(activity.activity_id, new SportsDetailJoinCallback(this));
    }
}
