/*
 * Clears friend applications with a GET to /account/clear_friend_apply that has no query
 * parameters. clearFriendApply stores the callback and then calls send(); setCookie is turned on
 * at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 清空好友申请
 */
public class ClearNewFriendsRequest extends EnigmaHttp {

    public ClearNewFriendsRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/clear_friend_apply";
    }

    public void clearFriendApply(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
