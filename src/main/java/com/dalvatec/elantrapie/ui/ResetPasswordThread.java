/*
 * Waits off the main thread, then passes the phone number and verification code to the reset
 * screen and expects a result back in ForgetPasswordActivity.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

class ResetPasswordThread extends Thread {
    final ForgetPasswordActivity activity;
    final String phoneNumber;
    final String verify;

    ResetPasswordThread(ForgetPasswordActivity activity, String phoneNumber, String verify) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.verify = verify;
    }

    @Override
    public void run() {
        // After 2 s, opens ResetPasswordActivity with ForgetPasswordActivity.REQUEST_CODE. The state extra is added
        // only when state is not -1.
        SystemClock.sleep(2000);
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("verify", verify);
        // Leaving the extra out, rather than sending -1, means the receiving screen falls back to
        // whatever default it uses for a missing state extra.
        if (activity.state != -1)
            intent.putExtra("state", activity.state);
        activity.startActivityForResult(intent, ForgetPasswordActivity.REQUEST_CODE);

    }
}
