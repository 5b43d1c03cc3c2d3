/*
 * Waits two seconds on its own thread, so the wait does not block the screen, then opens the login
 * screen and closes the reset-password screen with RESULT_CODE.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

class ResetPasswordFinishThread extends Thread {
    final ResetPasswordActivity activity;

    ResetPasswordFinishThread(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    public void run() {
        SystemClock.sleep(2000L);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.setResult(ResetPasswordActivity.RESULT_CODE);
        activity.finish();
    }
}
