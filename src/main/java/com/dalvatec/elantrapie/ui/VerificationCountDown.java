/*
 * Countdown for the verification code button. Each tick shows the whole seconds left, and on
 * finish the button text is restored, the button enabled and Verification_Timer_flag set true.
 */
package com.dalvatec.elantrapie.ui;

import android.os.CountDownTimer;

class VerificationCountDown extends CountDownTimer {


	@Override
	public void onFinish() {

		activity.mVerification_bt.setText(
				"获取验证码");
		activity.mVerification_bt.setEnabled(true);
		activity.Verification_Timer_flag = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Integer division truncates, so 59,400 ms left shows as 59 seconds.
		secondsLeft = (int) (millisUntilFinished / 1000);
		activity.mVerification_bt.setText(secondsLeft
				+ "s后重新发送");
	}

	final LoginActivity activity;
	int secondsLeft = 0;

	VerificationCountDown(LoginActivity loginActivity,long l1,long l2) {
		super(l1, l2);
        activity = loginActivity;
	}

}
