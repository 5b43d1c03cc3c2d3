/*
 * Reacts to edits in the phone field. It updates number_unEmpty and the clear icon, then refreshes
 * the get-code button while no countdown runs and the reset button once a code has been sent.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 电话号码text监听
 */
class PhoneTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    PhoneTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.number_unEmpty = false;
            activity.delete_text1.setVisibility(View.INVISIBLE);
        } else {
            activity.number_unEmpty = true;
            activity.delete_text1.setVisibility(View.VISIBLE);
        }
        // VerifyCountDownTimer.onFinish sets isFinish back to true; during a countdown the
        // get-code button keeps the state the timer gives it.
        if (activity.isFinish) {// 不在倒计时，获取验证码button根据是否输入电话来启用
            if (activity.number_unEmpty) {
                activity.forgetpwd_get_verification.setEnabled(true);
            } else {
                activity.forgetpwd_get_verification.setEnabled(false);
            }
        }
        if (activity.isSendVertify) {// 已发送验证码，号码和验证码都不为空时启用
            // This is the same rule as in PasswordTextWatcher, so an edit in either field produces
            // the same enabled state.
            if (activity.number_unEmpty && activity.password_unEmpty) {
                activity.forgetpwd.setEnabled(true);
            } else {
                activity.forgetpwd.setEnabled(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
