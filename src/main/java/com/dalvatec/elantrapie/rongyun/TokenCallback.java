/*
 * Continues a RongIM login after a token request. On a zero code it passes the token, the stored
 * app user info and the connect listener to RongManager.connectRongIM. A network failure goes to
 * the LoginFailureListener's onNetFailure, and a non-zero code to its onFailureOther. When that
 * listener is null, both are dropped silently.
 */
package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.bean.UserRongTokenBean;
import com.dalvatec.elantrapie.util.JsonUtils;

class TokenCallback implements EnigmaHttpCallback{

    final RongManager manager;
    final UserInfo userInfo;
    final RongManager.ConnectListener connectCallback;
    /**
     * May be null; every use checks it first.
     */
    final RongManager.LoginFailureListener tokenCallback;

    TokenCallback(RongManager manager, UserInfo userInfo, RongManager.ConnectListener connectCallback, RongManager.LoginFailureListener tokenCallback){
        this.manager = manager;
        this.userInfo = userInfo;
        this.connectCallback = connectCallback;
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(String paramString) {
        if (tokenCallback != null) {
            tokenCallback.onNetFailure(paramString);
        }
    }

    @Override
    public void onSuccess(String paramString) {
        UserRongTokenBean tokenBean = JsonUtils.fromJson(paramString,UserRongTokenBean.class);
        if (tokenBean.code == 0) {
            String token = tokenBean.body.token;
            manager.connectRongIM(token, userInfo, connectCallback);
        } else {
            if (tokenCallback != null){
                tokenCallback.onFailureOther(tokenBean.msg);
            }
        }
    }
}
