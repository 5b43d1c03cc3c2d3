/*
 * Fetches coach info with a GET to /coach/info that has no query parameters. getCoachInfo stores
 * the callback before it calls send(), and the constructor sets setCookie to true.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class CoachInfoRequest extends EnigmaHttp {

    public CoachInfoRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/coach/info";
    }

    public void getCoachInfo(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }
}
