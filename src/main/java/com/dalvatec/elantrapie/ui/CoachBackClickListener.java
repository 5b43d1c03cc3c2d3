/*
 * Back-button handler that finishes the coach list activity, returning to whichever screen started
 * it.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

/**
 * 教练返回点击事件
 */
class CoachBackClickListener implements View.OnClickListener {

    final CoachListActivity activity;

    CoachBackClickListener(CoachListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
