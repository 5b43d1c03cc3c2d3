/*
 * Fetches the personal configuration with a GET to /account/config that has no query parameters.
 * getConfig stores the callback and calls send(), and the constructor turns on setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 获取个人配置
 */
public class GetConfigRequest extends EnigmaHttp {

    public GetConfigRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/config";
    }

    public void getConfig(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
