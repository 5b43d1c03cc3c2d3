/*
 * Updates the login form after each phone field edit. It sets number_unEmpty and the clear icon,
 * and enables the verification code button only for a valid 11-character mobile number. The login
 * button is enabled only when the phone and password flags are both true.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalvatec.elantrapie.util.Validator;

class LoginPhoneTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPhoneTextWatcher(LoginActivity loginActivity){
        activity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {
        if (TextUtils.isEmpty(s)) {
            activity.number_unEmpty = false;
            activity.delete_text1.setVisibility(View.INVISIBLE);
        } else {
            activity.number_unEmpty = true;
            activity.delete_text1.setVisibility(View.VISIBLE);
        }

        // The text is read back from login_phonenum and trimmed, so surrounding spaces do not
        // count toward the 11 characters.
        String phoneNum = activity.login_phonenum.getText().toString().trim();
        // 判断手机号是否正确
        if (phoneNum.length() == 11 && Validator.checkMobile(phoneNum) && activity.Verification_Timer_flag) {
            // Verification_Timer_flag must also be true for the button to be enabled.
            // VerificationCountDown.onFinish sets it true again when a countdown ends.
            activity.mVerification_bt.setEnabled(true);
        } else {
            activity.mVerification_bt.setEnabled(false);
        }


        if (activity.number_unEmpty && activity.password_unEmpty) {
            activity.login.setEnabled(true);
        } else {

            activity.login.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
