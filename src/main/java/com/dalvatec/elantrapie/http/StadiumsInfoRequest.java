/*
 * Fetches the details of one nearby stadium by its numeric id with a GET to /nearby/detail. It
 * sets the callback and the stadiums_id query parameter before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 附近运动详情
 */
public class StadiumsInfoRequest extends EnigmaHttp {
    public StadiumsInfoRequest() {
        setCookie = true;
    }

    public void getStadiumInfo(int stadiumsId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The id is sent as its decimal text, so 15 becomes "15". The value is not checked here.
        params.addQueryStringParameter("stadiums_id", stadiumsId + "");
        send();
    }

    @Override
    protected String urlPath() {
        return "/nearby/detail";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
