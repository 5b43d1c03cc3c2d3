/*
 * Runs CoachDetailActivity.switchImage() on this handler's looper for each message whose what is
 * SWITCH_IMAGE; a message with any other what does nothing.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 教练详情页轮播图的自动切换，消息 1 切到下一张
 */
class SwitchImageHandler extends Handler {
    final CoachDetailActivity activity;

    SwitchImageHandler(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CoachDetailActivity.SWITCH_IMAGE:
                activity.switchImage();
                break;
        }
    }
}
