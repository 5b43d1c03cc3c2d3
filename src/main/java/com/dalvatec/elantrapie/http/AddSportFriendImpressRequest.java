/*
 * Loads the remarkable users of one activity with a GET to /activity/remarkable_users.
 * loadRemarkableUsers stores the callback, adds activity_id and then calls the inherited send();
 * the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 活动显著用户
 */

public class AddSportFriendImpressRequest extends EnigmaHttp {

    public AddSportFriendImpressRequest() {
        setCookie = true;
    }

    public void loadRemarkableUsers(int activityId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The int id becomes text by concatenation with an empty string, so 42 is sent as
        // activity_id=42.
        params.addQueryStringParameter("activity_id", activityId + "");
        send();
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/remarkable_users";
    }
}
