/*
 * Keeps password_unEmpty and the delete_text2 icon in step with the watched field's text. Once a
 * code has been sent, forgetpwd is enabled only when both fields have text.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    PasswordTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift while
        // typing.
        if (TextUtils.isEmpty(s)) {
            activity.password_unEmpty = false;
            activity.delete_text2.setVisibility(View.INVISIBLE);
        } else {
            activity.password_unEmpty = true;
            activity.delete_text2.setVisibility(View.VISIBLE);
        }
        // Before isSendVertify is set, the button is left untouched; PhoneTextWatcher applies the
        // same both-fields rule from the other field.
        if (activity.isSendVertify) {
            if (activity.number_unEmpty
                    && activity.password_unEmpty) {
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
