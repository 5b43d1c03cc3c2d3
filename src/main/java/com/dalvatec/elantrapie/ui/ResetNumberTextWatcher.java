/*
 * Tracks whether the reset screen's number field is empty and shows its clear icon only when it
 * has text. The reset button is enabled only while both this field and the password field are
 * non-empty; ResetPasswordTextWatcher tracks the password field.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ResetNumberTextWatcher implements TextWatcher {
    final ResetPasswordActivity activity;

    ResetNumberTextWatcher(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
        // Both flags are checked on every edit, so clearing either field disables the button at
        // once.
        if (activity.number_unEmpty && activity.password_unEmpty) {
            activity.resetpwd.setEnabled(true);
        } else {
            activity.resetpwd.setEnabled(false);
        }
    }
}
