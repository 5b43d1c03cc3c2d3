/*
 * Sends a GET whose path the caller supplies at construction and whose query string is the whole
 * list of name/value pairs given to register(); setCookie is set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.apache.http.NameValuePair;

public class RegisterRequest extends EnigmaHttp {
    /**
     * Returned by urlPath() exactly as it was passed in; nothing checks it.
     */
    private String path;

    public RegisterRequest(String path) {
        setCookie = true;
        this.path = path;
    }

    public void register(List<NameValuePair> queryStringParameterList, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter(queryStringParameterList);

        send();
    }

    @Override
    protected HttpMethod method() {
        return HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return path;
    }
}
