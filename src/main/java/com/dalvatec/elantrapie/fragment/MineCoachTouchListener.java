/*
 * Stops the mine coach carousel's auto-play when a finger goes down on it, and resumes it when the
 * finger lifts or the gesture is cancelled.
 */
package com.dalvatec.elantrapie.fragment;

import android.view.MotionEvent;
import android.view.View;

class MineCoachTouchListener implements View.OnTouchListener{

    final MineFragmentChildCoach mineCoachFragment;

    MineCoachTouchListener(MineFragmentChildCoach mineCoachFragment) {
        this.mineCoachFragment = mineCoachFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mineCoachFragment.removeSwitchImageMessage();
                break;
            case MotionEvent.ACTION_UP:
                this.mineCoachFragment.sendSwitchImageMessage();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mineCoachFragment.sendSwitchImageMessage();
                break;
        }

        // Returning true consumes ACTION_DOWN, which makes Android deliver the later UP or CANCEL
        // to this listener. That is what restarts auto-play when the gesture ends.
        return true;
    }

}
