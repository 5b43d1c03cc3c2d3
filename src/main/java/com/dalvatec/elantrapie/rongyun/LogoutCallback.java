/*
 * Handles the server's reply to a logout request. On a zero code it sends an app-wide broadcast
 * through the ConnectionStatusHandler's context; otherwise it prints the server message. A network
 * failure shows a toast.
 */
package com.dalvatec.elantrapie.rongyun;

import android.content.Intent;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class LogoutCallback implements EnigmaHttpCallback {

    final ConnectionStatusHandler handler;

    LogoutCallback(ConnectionStatusHandler handler){
        this.handler = handler;
    }

    @Override
    public void onFailure(String paramString) {
        SingleToast.showToast("网络异常");
    }

    @Override
    public void onSuccess(String paramString) {
        BaseInfo baseInfo = JsonUtils.fromJson(paramString, BaseInfo.class);
        if (baseInfo.code == 0) {
            // This is a global sendBroadcast, not a local one, so receivers registered through
            // Context.registerReceiver for this action receive it.
            handler.context.sendBroadcast(new Intent("com.dalvatec.elantrapie.loginOutReceiver"));
        }else {
            System.out.println("-------logout-----"+baseInfo.msg);
        }
    }
}
