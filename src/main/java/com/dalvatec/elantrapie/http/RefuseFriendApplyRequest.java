/*
 * Turns down a friend request with a GET to /account/refuse_friend that sends the other user's id
 * as the user_id query parameter, as a string without conversion; setCookie is switched on in the
 * constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 拒绝添加好友
 */
public class RefuseFriendApplyRequest extends EnigmaHttp {
    public RefuseFriendApplyRequest() {
        setCookie = true;
    }

    public void refuseFriendApply(String user_id, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("user_id", user_id);

        send();
    }

    @Override
    protected HttpMethod method() {
        return HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/refuse_friend";
    }
}
