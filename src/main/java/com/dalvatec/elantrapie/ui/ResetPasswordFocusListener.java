/*
 * Highlights the icon beside the new-password field while it has focus. On losing focus it clears
 * the highlight and passes the trimmed field text to Validator.checkPassword, so leading and
 * trailing spaces are not checked.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

class ResetPasswordFocusListener implements View.OnFocusChangeListener {
    final ResetPasswordActivity activity;
    final ImageView icon;

    ResetPasswordFocusListener(ResetPasswordActivity resetPasswordActivity, ImageView iconView) {
        activity = resetPasswordActivity;
        icon = iconView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            icon.setSelected(true);
        } else {
            icon.setSelected(false);
            Validator.checkPassword(activity.reset_password.getText().toString().trim());
        }
    }
}
