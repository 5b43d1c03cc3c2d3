/*
 * Handles the server's reply to a WeChat login for InitialActivity. On code 0 it passes the parsed
 * info and the raw JSON to saveLoginData. On any other code, or a network failure, it shows an
 * error on the activity's shared dialog.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;

class WechatLoginCallback implements EnigmaHttpCallback {

    final InitialActivity activity;

    WechatLoginCallback(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String desc) {
        // The failure description is ignored.
        activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, activity, "网络异常");
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.debugTag("zx", response);
        LoginInfo info = JsonUtils.fromJson(response, LoginInfo.class);
        if (info.code == 0) {
            // The raw response is passed on so that saveLoginData stores it as userDetailInfo.
            activity.saveLoginData(info, response);
        } else {
            activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, activity,"授权失败");
        }
    }

}
