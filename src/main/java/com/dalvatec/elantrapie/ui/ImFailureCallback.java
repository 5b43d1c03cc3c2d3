/*
 * Rong IM login failure listener for the initial screen. It receives both network failures and
 * other failures and takes no action on either.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.rongyun.RongManager;

/**
 * 融云的登录回调
 */
class ImFailureCallback implements RongManager.LoginFailureListener {
    final InitialActivity activity;

    ImFailureCallback(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetFailure(String errorText) {

    }

    @Override
    public void onFailureOther(String errorText) {

    }
}
