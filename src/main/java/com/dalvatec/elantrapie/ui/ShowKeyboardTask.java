/*
 * Timer task that asks the input method manager to show the soft keyboard for the phone number
 * field on the forget password screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 显示键盘任务
 */
class ShowKeyboardTask extends TimerTask {

    final ForgetPasswordActivity activity;

    ShowKeyboardTask(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.forgetpwd_phonenum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 requests neither SHOW_IMPLICIT nor SHOW_FORCED.
        inputManager.showSoftInput(activity.forgetpwd_phonenum, 0);
    }
}
