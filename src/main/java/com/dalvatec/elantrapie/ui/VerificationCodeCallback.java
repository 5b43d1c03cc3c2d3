/*
 * Handles the reply to LoginActivity's login-code request. On code 0 it starts the 60 s resend
 * countdown. On a server error it toasts the server message, and on a network failure it toasts a
 * fixed message; in both cases it makes the code button clickable again, since get_verification
 * disabled it.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.Toast;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class VerificationCodeCallback implements EnigmaHttpCallback {

    final LoginActivity activity;

    VerificationCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String desc) {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        activity.mVerification_bt.setClickable(true);
    }

    @Override
    public void onSuccess(String response) {
        BaseInfo baseInfo = JsonUtils.fromJson(response, BaseInfo.class);
        if (baseInfo.code == 0) {
            // The flag is cleared before the countdown starts.
            activity.Verification_Timer_flag = false;
            activity.startResendCountdown();
        } else {
            SingleToast.showToast(baseInfo.msg);
            activity.mVerification_bt.setClickable(true);
        }
    }

}
