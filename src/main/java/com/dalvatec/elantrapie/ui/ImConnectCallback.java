/*
 * Connection listener for the Rong IM login started from the initial screen. Only success is acted
 * on, by logging it; connect errors and incorrect-token reports are ignored.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.LogUtil;

import io.rong.imlib.RongIMClient;

class ImConnectCallback implements RongManager.ConnectListener {
    final InitialActivity activity;

    ImConnectCallback(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void connectOnSuccess(String UserId) {
        LogUtil.log("zx", "融云登录成功!");
    }

    @Override
    public void connectOnError(RongIMClient.ErrorCode errorCode) {

    }

    @Override
    public void connectOnTokenIncorr() {

    }
}
