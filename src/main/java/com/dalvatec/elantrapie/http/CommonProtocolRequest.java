/*
 * Retrieves the user agreement URL with a GET to /common/protocol that has no query parameters.
 * getProtocol stores the callback and then calls send(); the constructor sets setCookie to true.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 用户协议URL接口
 */
public class CommonProtocolRequest extends  EnigmaHttp {

    public CommonProtocolRequest(){
        setCookie = true;
    }
    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/common/protocol";
    }
    public void getProtocol(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
