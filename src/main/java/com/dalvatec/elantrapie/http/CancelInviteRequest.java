/*
 * Cancels an activity with a GET to /activity/cancel. cancelActivity stores the callback, adds the
 * activity_id query parameter and then calls send(), and the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class CancelInviteRequest extends EnigmaHttp {
    public CancelInviteRequest(){
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/cancel";
    }

    public void cancelActivity(String activityId, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("activity_id",activityId);
        send();
    }
}
