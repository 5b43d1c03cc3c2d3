/*
 * Drives auto-play for the coach fragment's carousel. Each SWITCH_IMAGE message advances the image
 * through switchImage and writes a log line. Other message codes are ignored.
 */
package com.dalvatec.elantrapie.fragment;

import android.os.Handler;
import android.os.Message;

import com.dalvatec.elantrapie.util.LogUtil;

class CoachAutoPlayHandler extends Handler{
    final CoachFragment coachFragment;

    CoachAutoPlayHandler(CoachFragment coachFragment) {
        this.coachFragment = coachFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CoachFragment.SWITCH_IMAGE:
                this.coachFragment.switchImage();
                LogUtil.debug(this, "轮播图正在自动轮播...");
                break;
        }
    }
}
