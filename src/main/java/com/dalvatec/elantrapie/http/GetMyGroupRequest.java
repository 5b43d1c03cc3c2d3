/*
 * Fetches group data with a GET to /activity/my_group that has no query parameters. getMyGroup
 * stores the callback and then calls send(), and the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetMyGroupRequest extends EnigmaHttp {

    public GetMyGroupRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/my_group";
    }

    public void getMyGroup(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
