/*
 * Reacts to RongManager connecting a newly registered user. On success it stores login_state as
 * true and starts RegisterDelayedLoginThread with the UserInfo. A connect error or a rejected
 * token sends the user back to LoginActivity and finishes registration.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;

import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import io.rong.imlib.RongIMClient;

class RegisterConnectListener implements RongManager.ConnectListener {
    final RegisterActivity activity;
    final UserInfo info;

    RegisterConnectListener(RegisterActivity activity, UserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void connectOnSuccess(String userId) {

        // Stored before the delayed thread starts, so the flag is set even when the thread opens
        // no further screen.
        PreferenceUtils.saveBoolean("login_state", true);

        new RegisterDelayedLoginThread(this).start();

    }

    @Override
    public void connectOnError(RongIMClient.ErrorCode errorCode) {
        //跳回登录页面
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // finish removes the register screen from the back stack, so Back from LoginActivity does
        // not return to it.
        activity.finish();
    }

    @Override
    public void connectOnTokenIncorr() {
        //跳回登录页面
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
