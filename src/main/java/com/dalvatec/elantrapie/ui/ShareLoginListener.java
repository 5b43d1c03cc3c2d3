/*
 * Receives the result of a third-party platform authorization on the initial screen. Every outcome
 * sets autoJumpEnabled to true; success passes the platform's user id and token to
 * loginWithPlatform, while error or cancel shows an error state.
 */
package com.dalvatec.elantrapie.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;

import java.util.HashMap;

/**
 * 分享授权登录监听
 */
class ShareLoginListener implements PlatformActionListener {
    final InitialActivity activity;

    ShareLoginListener(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // With autoJumpEnabled true, message 1 in InitialHandler no longer dismisses the loading
        // dialog.
        activity.autoJumpEnabled = true;
        LogUtil.log("zx", "onComplete:is_flag:" + activity.autoJumpEnabled);
        String accessToken = platform.getDb().getToken();
        String openID = platform.getDb().getUserId();
        // Only the open ID is logged; the token is written as asterisks.
        LogUtil.log("zx", "accessToken::***::openId:"
                + openID);
        activity.loginWithPlatform(openID, accessToken, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        LogUtil.log("zx", "accessToken::失败");
        activity.autoJumpEnabled = true;
        // stateUtils is the same dialog manager that InitialHandler dismisses; here it switches to
        // the error state with the reason text.
        activity.stateUtils.show(
                LoadingDialogManager.LoadingState.STATE_ERROR,
                activity, "授权失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.autoJumpEnabled = true;
        activity.stateUtils.show(
                LoadingDialogManager.LoadingState.STATE_ERROR,
                activity, "取消授权");
        LogUtil.log("zx", "accessToken::取消");
    }
}
