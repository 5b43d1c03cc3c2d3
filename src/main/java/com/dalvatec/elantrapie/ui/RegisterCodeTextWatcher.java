/*
 * Validates the verification code on every edit of RegisterActivity's code field. codeValid is set
 * only for six digits, and the register button is refreshed each time. The clear icon is shown
 * only while the field has text.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalvatec.elantrapie.util.Validator;

class RegisterCodeTextWatcher implements TextWatcher {
    private final RegisterActivity activity;

    RegisterCodeTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This check uses the untrimmed text, while the focus listener trims first. Empty text
        // also sets codeValid to false here, with no toast.
        if (!Validator.isDigitsOfLength(s.toString(), 6)) {
            activity.codeValid = false;
        } else {
            activity.codeValid = true;
        }
        activity.updateRegisterButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            // INVISIBLE keeps the icon's space in the layout, so the field does not shift as text
            // appears or disappears.
            activity.verificationDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.verificationDeleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
