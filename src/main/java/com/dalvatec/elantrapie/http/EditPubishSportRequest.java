/*
 * Sends a GET to whatever path the caller passes to the constructor, and urlPath() returns that
 * path unchanged. sendWithParams stores the callback, appends the caller's name-value pairs to the
 * query string and then calls send(), with setCookie enabled.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 约运动发起和编辑共用一个方法
 */
public class EditPubishSportRequest extends EnigmaHttp {

    private String path;

    public EditPubishSportRequest(String path) {
        setCookie = true;
        this.path = path;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return path;
    }

    public void sendWithParams(List<NameValuePair> paramList, EnigmaHttpCallback callback) {
        this.callback = callback;
        // A null list is skipped, so the request goes out with no added parameters rather than
        // passing null on.
        if (paramList != null)
            params.addQueryStringParameter(paramList);
        send();
    }
}
