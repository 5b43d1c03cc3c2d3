package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ResetPwdRequest extends EnigmaHttp {
    public ResetPwdRequest(){
        setCookie = true;
    }
	/**
	 * Sets a new password. It is sent as the password query parameter of a GET request to
	 * /account/set_password.
	 */
	public void resetPassword(String password, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("password", password);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/account/set_password";
	}
}
