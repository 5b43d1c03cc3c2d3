/*
 * Pauses the coach detail carousel's auto-advance while a finger is down and resumes it on up or
 * cancel.
 */
package com.dalvatec.elantrapie.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手指按在教练详情页轮播图上时停止轮播，抬起或取消后继续
 */
class PageTouchListener implements View.OnTouchListener {
    final CoachDetailActivity activity;

    PageTouchListener(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Move and other actions match no case and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.removeSwitchImageMessage();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.sendSwitchImageMessage();
                break;
        }
        // Returns true for every event, whatever its action.
        return true;
    }
}
