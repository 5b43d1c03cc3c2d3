/*
 * Dispatches messages for the mine coach fragment. SWITCH_IMAGE advances its carousel, while codes
 * 2 and 3 set refresh_type and call requestData. Other codes are ignored.
 */
package com.dalvatec.elantrapie.fragment;

import android.os.Handler;
import android.os.Message;

import com.dalvatec.elantrapie.util.LogUtil;

class MineCoachHandler extends Handler{
    final MineFragmentChildCoach mineCoachFragment;

    MineCoachHandler(MineFragmentChildCoach mineCoachFragment) {
        this.mineCoachFragment = mineCoachFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MineFragmentChildCoach.SWITCH_IMAGE:
                this.mineCoachFragment.switchImage();
                LogUtil.debug(this, "轮播图正在自动轮播...");
                break;
            // Each case stores its own code in refresh_type before calling requestData, so the
            // field already holds the right value when the request starts.
            case 2:
                this.mineCoachFragment.refresh_type = 2;
                this.mineCoachFragment.requestData();
                break;
            case 3:
                this.mineCoachFragment.refresh_type = 3;
                this.mineCoachFragment.requestData();
                break;
        }
    }
}
