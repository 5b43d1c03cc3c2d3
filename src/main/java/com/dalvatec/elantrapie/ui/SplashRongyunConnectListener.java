/*
 * Listens for the messaging client's connection outcome during splash. Success is only logged and
 * the user id is not used. Errors and an incorrect token are ignored.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.LogUtil;

import io.rong.imlib.RongIMClient;

class SplashRongyunConnectListener implements RongManager.ConnectListener {
    final SplashActivity activity;

    SplashRongyunConnectListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void connectOnSuccess(String userid) {
        LogUtil.log("zx", "融云登录成功!");
    }

    @Override
    public void connectOnError(RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void connectOnTokenIncorr() {
    }
}
