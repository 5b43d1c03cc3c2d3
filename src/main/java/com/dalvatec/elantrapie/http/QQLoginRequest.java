/*
 * Logs in with QQ credentials through a GET to /account/login_qq, with setCookie set at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class QQLoginRequest extends EnigmaHttp {

    public QQLoginRequest(){
        setCookie=true;
    }
	/**
	 * The open_id argument is sent under the name openid, without the underscore, next to
	 * access_token.
	 */
	public void loginWithQq(String open_id, String access_token,
			EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("openid", open_id);
		params.addQueryStringParameter("access_token", access_token);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/account/login_qq";
	}
}
