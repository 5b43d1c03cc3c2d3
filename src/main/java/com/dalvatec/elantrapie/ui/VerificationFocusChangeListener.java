/*
 * Mirrors PhoneFocusChangeListener for the verification code field: the icon is selected while the
 * field is focused, and on losing focus the trimmed code is passed to Validator.checkVerifyCode.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

class VerificationFocusChangeListener implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;
    final ImageView imageView;

    VerificationFocusChangeListener(ForgetPasswordActivity activity,
                                    ImageView imageView2) {
        this.activity = activity;
        this.imageView = imageView2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            imageView.setSelected(true);

        } else {
            imageView.setSelected(false);
            // The check runs only when focus leaves, not on each keystroke.
            Validator.checkVerifyCode(activity.forgetpwd_verification.getText().toString().trim());

        }
    }
}
