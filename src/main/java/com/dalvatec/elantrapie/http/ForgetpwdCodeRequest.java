/*
 * Requests a reset code for a phone number with a GET to /account/reset_code. requestResetCode
 * stores the callback, adds the phone query parameter and calls send(); setCookie is enabled at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class ForgetpwdCodeRequest extends EnigmaHttp {

    public ForgetpwdCodeRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/account/reset_code";
    }

    public void requestResetCode(String phone, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("phone", phone);
        send();
    }
}
