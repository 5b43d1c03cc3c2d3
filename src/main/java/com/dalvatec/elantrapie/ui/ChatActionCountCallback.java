/*
 * Runs when an RongIMClient integer query succeeds and asks the application singleton to change
 * its count. The delivered count and the stored activity are not read, and errors are ignored.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;

import io.rong.imlib.RongIMClient;

class ChatActionCountCallback extends RongIMClient.ResultCallback<Integer> {
    private final EnigmaHttpCallback activity;

    ChatActionCountCallback(EnigmaHttpCallback activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void onSuccess(Integer count) {
        // changeCount takes no argument, so the value passed into onSuccess never reaches the
        // application.
        PieApplication.getInstance().changeCount();
    }
}
