/*
 * Logs in with WeChat credentials through a GET to /account/login_wechat. It passes the openid and
 * access token as query parameters before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * wechat login
 */
public class WechatLoginRequest extends EnigmaHttp {
    public WechatLoginRequest() {
        setCookie = true;
    }

    public void loginWithWechat(String openId, String accessToken, EnigmaHttpCallback callback) {
        this.callback = callback;
        // Both credentials go into the query string as given, with no null or empty check in this
        // class.
        params.addQueryStringParameter("openid", openId);
        params.addQueryStringParameter("access_token", accessToken);
        send();
    }

    @Override
    protected String urlPath() {
        return "/account/login_wechat";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
