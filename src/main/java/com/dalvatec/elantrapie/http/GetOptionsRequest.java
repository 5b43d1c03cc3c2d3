/*
 * Sets up a GET to /coach/options with setCookie enabled. It overrides only method() and urlPath()
 * and adds no callback or parameters of its own.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 筛选条件接口
 */
public class GetOptionsRequest extends EnigmaHttp {

    public GetOptionsRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/coach/options";
    }
}
