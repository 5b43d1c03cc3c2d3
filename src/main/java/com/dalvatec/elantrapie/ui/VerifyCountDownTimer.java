/*
 * Countdown for resending the verification code. Each tick writes the remaining whole seconds onto
 * the get-code button, and on finish the timer restores the label, enables the button and sets
 * isFinish.
 */
package com.dalvatec.elantrapie.ui;

import android.os.CountDownTimer;

class VerifyCountDownTimer extends CountDownTimer {
    final ForgetPasswordActivity activity;

    int secondsLeft = 0;

    VerifyCountDownTimer(ForgetPasswordActivity activity, long millisInFuture,
                         long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.isFinish = true;
        activity.forgetpwd_get_verification.setText("获取验证码");
        activity.forgetpwd_get_verification.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms left shows as 59s.
        secondsLeft = (int) (millisUntilFinished / 1000);
        activity.forgetpwd_get_verification.setText(secondsLeft
                + "s后重新发送");
    }
}
