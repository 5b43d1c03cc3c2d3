/*
 * Loads the coach home page data with a GET to /coach/homepage that has no query parameters.
 * getHomepage stores the callback and then calls the inherited send(); setCookie is enabled on
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 首页
 */
public class CoachFragmentRequest extends EnigmaHttp {

    public CoachFragmentRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/coach/homepage";
    }

    public void getHomepage(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
