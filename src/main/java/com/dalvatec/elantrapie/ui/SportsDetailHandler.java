/*
 * Handler that makes home_titltba_rightbt_shared clickable again whenever a message arrives,
 * whatever the message holds.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

class SportsDetailHandler extends Handler {
    final SportsDetailActivity activity;

    SportsDetailHandler(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void handleMessage(Message message) {
        activity.home_titltba_rightbt_shared.setClickable(true);
    }
}
