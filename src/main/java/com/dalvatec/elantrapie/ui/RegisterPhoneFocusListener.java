/*
 * Checks RegisterActivity's phone field as focus changes. Focus switches the icon. Losing focus
 * stores the trimmed number in phoneNum and, when it is non-empty, tests it with
 * Validator.isMobileNumber, sets phoneValid and refreshes the register button.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.Validator;

class RegisterPhoneFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    RegisterPhoneFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == true) {
            activity.phoneIcon.setImageResource(R.drawable.iccon_06);
        } else {
            activity.phoneIcon.setImageResource(R.drawable.iccon_03);

            // phoneNum is written even when it is empty, so the activity always holds the value
            // from the last time focus left the field.
            activity.phoneNum = activity.phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(activity.phoneNum)) {
                if (!Validator.isMobileNumber(activity.phoneNum)) {
                    CustomToast.showToast("输入的手机号码有误", false);
                    // An invalid number also disables the get-code button. A valid number does not
                    // re-enable it here, so enabling depends on code elsewhere in the activity.
                    activity.getCodeButton.setEnabled(false);
                    activity.phoneValid = false;
                } else {
                    activity.phoneValid = true;
                }
                activity.updateRegisterButton();
            }
        }
    }
}
