package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Any message re-enables the share button, whatever its content.
 */
class SportsDetailHandler2 extends Handler {
    final SportsDetailActivity activity;

    SportsDetailHandler2(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void handleMessage(Message message) {
        activity.home_titltba_rightbt_shared.setClickable(true);
    }
}
