/*
 * Makes the share button in MineSportsDetailActivity's title bar clickable again when any message
 * arrives; the message's what and contents are not read.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

class MineSportsDetailHandler extends Handler {
    final MineSportsDetailActivity activity;

    MineSportsDetailHandler(MineSportsDetailActivity sportsDetailActivity){
        activity = sportsDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.home_titltba_rightbt_shared.setClickable(true);
    }
}
