package com.dalvatec.elantrapie.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.dalvatec.elantrapie.util.LogUtil;

class CoachTouchListener implements View.OnTouchListener{
    final CoachFragment coachFragment;

    CoachTouchListener(CoachFragment coachFragment) {
        this.coachFragment = coachFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(this, "手指按下时，删除所有消息，停止轮播");
                this.coachFragment.removeSwitchImageMessage();
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug(this, "事件取消，继续轮播");
                this.coachFragment.sendSwitchImageMessage();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debug(this, "手指抬起，再发消息，继续轮播");
                this.coachFragment.sendSwitchImageMessage();
                break;
        }

        // Every event is consumed. Consuming ACTION_DOWN makes Android deliver the rest of the
        // gesture, including the UP or CANCEL that restarts auto-play, to this listener.
        return true;
    }
}
