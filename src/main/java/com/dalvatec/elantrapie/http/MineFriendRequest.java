/*
 * Fetches the friend list with a GET to /account/friend_list that adds no parameters of its own;
 * the constructor sets setCookie, and listFriends only stores the callback before calling send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class MineFriendRequest extends EnigmaHttp {
    public MineFriendRequest() {
        setCookie = true;
    }

    public void listFriends(EnigmaHttpCallback callback) {
        this.callback = callback;

        send();
    }

    @Override
    protected HttpMethod method() {
        return HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/friend_list";
    }
}
