/*
 * Receives messaging login failures for the splash screen; the network failure and the other
 * failure callback both ignore their code and do nothing.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.rongyun.RongManager;

class SplashRongyunCallback implements RongManager.LoginFailureListener {
    final SplashActivity activity;

    SplashRongyunCallback(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onNetFailure(String code) {
    }

    @Override
    public void onFailureOther(String code) {
    }
}
