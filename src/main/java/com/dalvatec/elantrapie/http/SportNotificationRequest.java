/*
 * Requests a page of activity messages with a GET to /message/activity. getNotifications sets the
 * callback and adds the page and size query parameters, then calls send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 活动消息
 */
public class SportNotificationRequest extends EnigmaHttp {
    public SportNotificationRequest() {
        setCookie = true;
    }

    public void getNotifications(int page, int size, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The ints become text through string concatenation, so page 2 and size 20 go out as "2"
        // and "20". No range check is made here.
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("size", size + "");
        send();
    }

    @Override
    protected String urlPath() {
        return "/message/activity";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
