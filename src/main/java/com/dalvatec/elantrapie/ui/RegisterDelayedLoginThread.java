/*
 * Waits two seconds on its own thread after a successful connection. Then it opens
 * ChoseSportEventActivity when the registered user's status is 1. Any other status opens nothing.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

class RegisterDelayedLoginThread extends Thread {
    private final RegisterConnectListener connectListener;

    RegisterDelayedLoginThread(RegisterConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void run() {
        // SystemClock.sleep ignores interrupts, so the full 2000 ms always pass before status is
        // checked.
        SystemClock.sleep(2000);
        if (connectListener.info.status != 2 && connectListener.info.status == 1) {
            connectListener.activity.startActivity(new Intent(connectListener.activity, com.dalvatec.elantrapie.ui.ChoseSportEventActivity.class));
        }
    }
}
