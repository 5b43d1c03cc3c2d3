/*
 * Checks RegisterActivity's password field as focus changes. Focus shows the highlighted icon.
 * Losing focus restores the plain icon and, for non-empty input, requires 6 to 20 letters or
 * digits, shows a toast otherwise, records the outcome in pwdValid and refreshes the register
 * button.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.Validator;

class RegisterPasswordFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    RegisterPasswordFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == true) {
            activity.pwdIcon.setImageResource(R.drawable.iccon_11);
        } else {
            activity.pwdIcon.setImageResource(R.drawable.iccon_14);

            String password = activity.passwordEdit.getText().toString().trim();
            // An empty password leaves pwdValid and the button untouched and shows no toast.
            if (!TextUtils.isEmpty(password)) {
                // The value is trimmed first, so a 5-character password with spaces around it
                // still fails the 6 to 20 length check.
                if (!Validator.isAlnumOfLength(password, 6, 20)) {
                    CustomToast.showToast("密码码格式不正确", false);
                    activity.pwdValid = false;
                } else {
                    activity.pwdValid = true;
                }
                activity.updateRegisterButton();
            }
        }
    }
}
