/*
 * Tracks whether the reset screen's password field is empty and toggles its clear icon. The reset
 * button is enabled only when this flag and number_unEmpty, which ResetNumberTextWatcher keeps,
 * are both true.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ResetPasswordTextWatcher implements TextWatcher {
    final ResetPasswordActivity activity;

    ResetPasswordTextWatcher(ResetPasswordActivity resetPasswordActivity) {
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
            activity.password_unEmpty = false;
            activity.delete_text2.setVisibility(View.INVISIBLE);
        } else {
            activity.password_unEmpty = true;
            activity.delete_text2.setVisibility(View.VISIBLE);
        }
        // The same test runs in the number watcher, so whichever field changes last decides the
        // button state from both flags.
        if (activity.number_unEmpty && activity.password_unEmpty) {
            activity.resetpwd.setEnabled(true);
        } else {
            activity.resetpwd.setEnabled(false);
        }
    }
}
