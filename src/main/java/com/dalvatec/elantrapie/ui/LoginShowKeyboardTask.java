/*
 * Timer task that asks the input method manager to show the soft keyboard for the phone number
 * field of the login screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class LoginShowKeyboardTask extends TimerTask {
    final LoginActivity activity;

    LoginShowKeyboardTask(LoginActivity loginActivity){
        activity = loginActivity;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.login_phonenum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without the SHOW_IMPLICIT hint.
        inputMethodManager.showSoftInput(activity.login_phonenum, 0);
    }
}
