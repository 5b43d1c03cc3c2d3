/*
 * Accepts a friend application by sending a GET to /account/accept_friend with user_id in the
 * query string. The constructor turns on setCookie, and acceptFriend fills the inherited callback
 * and params before it calls send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 同意好友
 */
public class AcceptFriendApplyRequest extends EnigmaHttp {

    public AcceptFriendApplyRequest() {
        setCookie = true;
    }

    public void acceptFriend(String userId, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("user_id", userId);
        send();
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/accept_friend";
    }
}
