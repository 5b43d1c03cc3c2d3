/*
 * Each password edit updates password_unEmpty, and LoginPhoneTextWatcher reads the same flag.
 * Whichever field changed last decides the login button from both flags together.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Does for the password field what LoginPhoneTextWatcher does for the phone field: it toggles the
 * clear icon and recomputes the login button.
 */
class LoginPasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginPasswordTextWatcher(LoginActivity loginActivity){
        activity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.password_unEmpty = false;
            // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not shift
            // as text appears or disappears.
            activity.delete_text2.setVisibility(View.INVISIBLE);

        } else {
            activity.password_unEmpty = true;
            activity.delete_text2.setVisibility(View.VISIBLE);

        }
        // For example, a typed phone number and a cleared password give true and false, so login
        // stays disabled until a character is typed again.
        if (activity.number_unEmpty && activity.password_unEmpty) {
            activity.login.setEnabled(true);
        } else {

            activity.login.setEnabled(false);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
