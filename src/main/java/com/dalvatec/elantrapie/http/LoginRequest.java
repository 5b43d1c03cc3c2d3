/*
 * Logs in with a phone number and a code by sending both as query parameters of a GET to
 * /account/login, with setCookie turned on in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class LoginRequest extends EnigmaHttp {
    public LoginRequest(){
        setCookie = true;
    }

	/**
	 * Both values travel in the URL query string as the caller passes them, phone first and then
	 * code.
	 */
	public void login(String phone, String code, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("code", code);

		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/account/login";
	}
}
