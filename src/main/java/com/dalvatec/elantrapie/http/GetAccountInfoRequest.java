/*
 * Fetches account info with a GET to /account/info that carries no query parameters.
 * getAccountInfo stores the callback and then calls send(); setCookie is enabled by the
 * constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 用户个人资料
 */
public class GetAccountInfoRequest extends EnigmaHttp {
    public GetAccountInfoRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/info";
    }

    public void getAccountInfo(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
