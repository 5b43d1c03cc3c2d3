/*
 * Handles RongManager login failures during registration. A network failure and any other failure
 * both open LoginActivity and finish the register screen. The error message is not used in either
 * case.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;

import com.dalvatec.elantrapie.rongyun.RongManager;

/**
 * Both methods do the same thing, so callers need not tell the kinds of failure apart.
 */
class RegisterLoginFailureListener implements RongManager.LoginFailureListener {
    private final RegisterActivity activity;

    RegisterLoginFailureListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetFailure(String errorMsg) {
        //跳回登录页面
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    @Override
    public void onFailureOther(String errorMsg) {
        //跳回登录页面
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
