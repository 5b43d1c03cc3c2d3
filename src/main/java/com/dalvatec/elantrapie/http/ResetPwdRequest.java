package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ResetPwdRequest extends EnigmaHttp {
    public ResetPwdRequest(){
        setCookie = true;
    }
	/**
	 * Sets a new password. It is sent as the password form field of a POST request to
	 * /account/set_password, so it stays out of the URL.
	 */
	public void resetPassword(String password, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addBodyParameter("password", password);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.POST;
	}

	@Override
	protected String urlPath() {
		return "/account/set_password";
	}
}
