/*
 * Shows the soft keyboard for the reset_password field when this TimerTask runs, fetching the
 * input method manager from that field's context and passing no flags.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ResetPasswordShowKeyboardTask extends TimerTask {
    final ResetPasswordActivity activity;

    ResetPasswordShowKeyboardTask(ResetPasswordActivity resetPasswordActivity) {
        activity = resetPasswordActivity;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.reset_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.reset_password, 0);
    }
}
