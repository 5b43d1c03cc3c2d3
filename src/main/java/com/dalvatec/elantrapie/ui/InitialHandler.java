/*
 * Main-thread handler for the initial screen that reacts only to message 1: if autoJumpEnabled is
 * still false, it logs the flag and dismisses the stateUtils dialog.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

import com.dalvatec.elantrapie.util.LogUtil;

/**
 * 初始化处理事件
 */
class InitialHandler extends Handler {
    final InitialActivity activity;

    InitialHandler(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!activity.autoJumpEnabled) {
                    LogUtil.log("zx", "handler:is_flag:" + activity.autoJumpEnabled);
                    activity.stateUtils.dismiss();
                }

        }
    }
}
