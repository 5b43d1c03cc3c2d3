/*
 * Connection callback for the RongManager chat service, used by the login screen. Success is only
 * logged, and errors and an incorrect token are ignored.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.rongyun.RongManager;

import io.rong.imlib.RongIMClient;

class RongConnectCallback implements RongManager.ConnectListener {

    final LoginActivity activity;

    RongConnectCallback(LoginActivity loginActivity){
        activity = loginActivity;
    }

    @Override
    public void connectOnSuccess(String s) {
        LogUtil.log("zx", "融云登录成功!");
    }

    @Override
    public void connectOnError(RongIMClient.ErrorCode e) {

    }

    @Override
    public void connectOnTokenIncorr() {

    }
}
