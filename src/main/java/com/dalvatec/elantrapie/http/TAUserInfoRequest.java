/*
 * Fetches another user's profile by numeric id with a GET to /account/user_info. It sets the
 * callback and the user_id query parameter before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 他人信息详情
 */
public class TAUserInfoRequest extends EnigmaHttp {
    public TAUserInfoRequest() {
        setCookie = true;
    }

    public void getUserInfo(int userId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The int id is sent as its decimal text, so 1024 becomes "1024".
        params.addQueryStringParameter("user_id", userId + "");
        send();
    }

    @Override
    protected String urlPath() {
        return "/account/user_info";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
