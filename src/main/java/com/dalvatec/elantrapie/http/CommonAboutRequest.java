/*
 * Retrieves the about-us URL with a GET to /common/about that has no query parameters. getAbout
 * stores the callback and then calls send(), and setCookie is enabled at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 关于我们URL接口
 */
public class CommonAboutRequest extends  EnigmaHttp {

    public CommonAboutRequest(){
        setCookie = true;
    }
    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/common/about";
    }
    public void getAbout(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
