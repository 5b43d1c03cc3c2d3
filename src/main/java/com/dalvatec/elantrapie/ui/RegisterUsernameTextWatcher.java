/*
 * Revalidates the field it watches on every edit. repwdValid is set only for 6 to 20 letters or
 * digits, and the register button is refreshed each time. repwdDeleteIcon shows only while the
 * field has text.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalvatec.elantrapie.util.Validator;

class RegisterUsernameTextWatcher implements TextWatcher {
    private final RegisterActivity activity;

    RegisterUsernameTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The untrimmed text is checked. An empty field sets repwdValid to false without showing
        // any toast.
        if (!Validator.isAlnumOfLength(s.toString(), 6, 20)) {
            activity.repwdValid = false;
        } else {
            activity.repwdValid = true;
        }
        activity.updateRegisterButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both onTextChanged branches run on every edit, so the icon follows the field as soon as
        // it becomes empty or non-empty.
        if (TextUtils.isEmpty(s)) {
            activity.repwdDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.repwdDeleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
