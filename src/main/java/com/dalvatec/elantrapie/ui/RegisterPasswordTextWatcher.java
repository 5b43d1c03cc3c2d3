/*
 * Revalidates RegisterActivity's password on every edit. pwdValid is true only for 6 to 20 letters
 * or digits, and the register button is refreshed each time. The clear icon shows only while the
 * field has text.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalvatec.elantrapie.util.Validator;

class RegisterPasswordTextWatcher implements TextWatcher {
    private final RegisterActivity activity;

    RegisterPasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The untrimmed text is checked, unlike in the focus listener. An empty field sets
        // pwdValid to false here and shows no toast.
        if (!Validator.isAlnumOfLength(s.toString(), 6, 20)) {
            activity.pwdValid = false;
        } else {
            activity.pwdValid = true;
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
            // INVISIBLE rather than GONE keeps the layout width fixed while the field is emptied.
            activity.pwdDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.pwdDeleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
