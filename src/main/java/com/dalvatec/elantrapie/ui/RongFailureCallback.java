package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.rongyun.RongManager;

/**
 * Login failure listener for RongManager whose network and other failure callbacks both do nothing
 * with the message they get.
 */
class RongFailureCallback implements RongManager.LoginFailureListener {
    final LoginActivity activity;

    RongFailureCallback(LoginActivity loginActivity){
        activity = loginActivity;
    }

    @Override
    public void onNetFailure(String s) {

    }

    @Override
    public void onFailureOther(String s) {

    }
}
