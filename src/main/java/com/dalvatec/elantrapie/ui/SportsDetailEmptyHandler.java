/*
 * A Handler for the sports detail screen whose handleMessage ignores every message it receives.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

class SportsDetailEmptyHandler extends Handler {
    final SportsDetailActivity activity;

    SportsDetailEmptyHandler(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    public void handleMessage(Message message) {
    }
}
