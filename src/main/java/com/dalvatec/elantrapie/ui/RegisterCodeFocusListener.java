/*
 * Checks RegisterActivity's verification code field as focus changes. Gaining focus switches to
 * the highlighted icon. Losing focus restores the plain icon and, for non-empty input, requires
 * exactly six digits, shows a toast otherwise, stores the outcome in codeValid and refreshes the
 * register button.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.Validator;

class RegisterCodeFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    RegisterCodeFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == true) {
            activity.verificationIcon.setImageResource(R.drawable.safeg_03);
        } else {
            activity.verificationIcon.setImageResource(R.drawable.safe_03);

            String verifCode = activity.verificationEdit.getText().toString().trim();
            // An empty field is left alone: no toast, codeValid keeps its old value and the button
            // is not updated.
            if (!TextUtils.isEmpty(verifCode)) {
                // The text is trimmed first, so surrounding spaces do not count toward the six
                // digits here.
                if (!Validator.isDigitsOfLength(verifCode, 6)) {
                    CustomToast.showToast("验证码格式不正确", false);
                    activity.codeValid = false;
                } else {
                    activity.codeValid = true;
                }
                activity.updateRegisterButton();
            }
        }
    }
}
