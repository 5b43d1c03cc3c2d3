/*
 * Counts down the wait before another verification code can be requested. Each tick writes the
 * remaining seconds into the code button's text. At the end the button is re-enabled and
 * codeSendable is set.
 */
package com.dalvatec.elantrapie.ui;

import android.os.CountDownTimer;

class RegisterCountDownTimer extends CountDownTimer {
    int secondsLeft = 0;
    private final RegisterActivity activity;

    RegisterCountDownTimer(RegisterActivity activity, long time, long countDownInterval) {
        super(time, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setText("获取验证码");
        activity.getCodeButton.setEnabled(true);
        activity.codeSendable = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59 999 ms left shows 59.
        secondsLeft = (int) (millisUntilFinished / 1000);
        activity.getCodeButton.setText(secondsLeft + "s后重新发送");
    }
}
