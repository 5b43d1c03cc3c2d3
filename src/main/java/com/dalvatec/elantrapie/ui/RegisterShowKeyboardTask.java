/*
 * TimerTask that asks the InputMethodManager to show the soft keyboard for RegisterActivity's
 * phone field when the timer fires. Passing 0 as the flags requests no special behaviour.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class RegisterShowKeyboardTask extends TimerTask {
    private final RegisterActivity activity;

    RegisterShowKeyboardTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.phoneEdit, 0);
    }
}
