/*
 * Highlights the icon beside the repeated-password field while it has focus. When focus leaves,
 * the highlight is cleared and the trimmed reset_repassword text is handed to
 * Validator.checkPassword.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

class ResetRepasswordFocusListener implements View.OnFocusChangeListener {
    final ResetPasswordActivity activity;
    final ImageView icon;

    ResetRepasswordFocusListener(ResetPasswordActivity resetPasswordActivity, ImageView iconView) {
        activity = resetPasswordActivity;
        icon = iconView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            icon.setSelected(true);
        } else {
            icon.setSelected(false);
            Validator.checkPassword(activity.reset_repassword.getText().toString().trim());
        }
    }
}
