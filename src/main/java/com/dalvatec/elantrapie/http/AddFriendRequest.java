/*
 * Asks to add another user as a friend by sending a GET to /account/add_friend. setCookie is
 * enabled at construction, and addFriend stores the callback and the user_id query parameter
 * before the inherited send() runs.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 申请加对方为好友
 */
public class AddFriendRequest extends EnigmaHttp {

    public AddFriendRequest() {
        setCookie = true;
    }

    public void addFriend(String userId, EnigmaHttpCallback callback) {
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
        return "/account/add_friend";
    }
}
