/*
 * Watches the registration phone field. It shows or hides a clear icon and records in phoneValid
 * whether the text is a valid mobile number. It enables the get-code button only for a valid
 * number while codeSendable is set, then asks the activity to update its register button.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dalvatec.elantrapie.util.Validator;

class RegisterTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterTextWatcher(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field changes nothing here, so the button keeps its state; onTextChanged has
        // already run for the same edit by the time this is called.
        if (!TextUtils.isEmpty(s)) {
            if (Validator.isMobileNumber(s.toString())) {
                // A valid number while codeSendable is false neither enables nor disables the
                // button; it is left as it was.
                if(activity.codeSendable) {
                    activity.getCodeButton.setEnabled(true);
                }
            } else {
                activity.getCodeButton.setEnabled(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.phoneDeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.phoneDeleteIcon.setVisibility(View.VISIBLE);
            if (!Validator.isMobileNumber(s.toString())) {
                activity.getCodeButton.setEnabled(false);
                activity.phoneValid = false;
            }
            else {
                activity.phoneValid = true;
            }

            // This runs only for non-empty text, so clearing the field leaves phoneValid and the
            // register button as they were.
            activity.updateRegisterButton();
        }
    }
}
