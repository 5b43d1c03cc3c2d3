/*
 * Submits a verification code with a GET to /account/set_verify_code. setVerifyCode stores the
 * callback, adds code as a query parameter and then calls send(), and the constructor enables
 * setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class ForgetpwdCommitRequest extends EnigmaHttp {

    public ForgetpwdCommitRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/set_verify_code";
    }

    public void setVerifyCode(String code, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("code", code);
        send();
    }
}
