package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.SystemClock;

class ResetPasswordThread extends Thread {
    final ForgetPasswordActivity$6 owner;

    ResetPasswordThread(ForgetPasswordActivity$6 this$1) {
        owner = this$1;
    }

    @Override
    public void run() {
        // After 2 s, opens ResetPasswordActivity with request code 1. The state extra is added
        // only when state is not -1.
        SystemClock.sleep(2000);
        Intent intent = new Intent(owner.activity, ResetPasswordActivity.class);
        intent.putExtra("phoneNumber", owner.phoneNumber);
        intent.putExtra("verify", owner.verify);
        if (owner.activity.state != -1)
            intent.putExtra("state", owner.activity.state);
        owner.activity.startActivityForResult(intent, 1);

    }
}
