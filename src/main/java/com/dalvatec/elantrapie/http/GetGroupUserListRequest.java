/*
 * Lists the users in an activity's group with a GET to /activity/group_user_list. getGroupUserList
 * stores the callback, adds activity_id and calls send(); setCookie is enabled on construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetGroupUserListRequest extends EnigmaHttp {

    public GetGroupUserListRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/group_user_list";
    }

    public void getGroupUserList(int activity_id, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The int is concatenated with an empty string, so activity 9 is sent as activity_id=9.
        params.addQueryStringParameter("activity_id", activity_id + "");
        send();
    }
}
