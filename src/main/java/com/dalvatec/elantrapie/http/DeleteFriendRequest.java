/*
 * Removes a friend with a GET to /account/delete_friend. deleteFriend stores the callback, adds
 * friend_id and calls send(), and the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 解除好友关系
 */
public class DeleteFriendRequest extends EnigmaHttp {

    public DeleteFriendRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/delete_friend";
    }

    public void deleteFriend(int friendId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The int id is concatenated with an empty string, so friend 15 is sent as friend_id=15.
        params.addQueryStringParameter("friend_id", friendId + "");
        send();
    }
}
