/*
 * Sends a request to a path and HTTP method chosen by the caller, so one class serves endpoints
 * that have no request type of their own. Both are fixed at construction and returned by urlPath()
 * and method(). execute() sends with no added parameters, while executeWithParams() puts the pairs
 * in the body for POST and in the query string for any other method.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.apache.http.NameValuePair;

public class ParamsBaseRequest extends EnigmaHttp {
    private String path;
    /**
     * Stays GET when the one-argument constructor is used.
     */
    private HttpMethod httpMethod = HttpMethod.GET;
    public ParamsBaseRequest(String path,HttpMethod httpMethod) {
        setCookie = true;
        this.path = path;
        this.httpMethod = httpMethod;
    }
    public ParamsBaseRequest(String path) {
        setCookie = true;
        this.path = path;
    }

    public void execute(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }

    public void executeWithParams(List<? extends NameValuePair> queryStringParameterList, EnigmaHttpCallback callback) {
        this.callback = callback;
        if(httpMethod==HttpMethod.POST)
        {
             // On POST a null list adds no body fields, and the request is still sent.
             if(queryStringParameterList!=null)
             {
                for (int i=0;i<queryStringParameterList.size();i++)
                {
                    params.addBodyParameter(queryStringParameterList.get(i).getName(), queryStringParameterList.get(i).getValue());
                }
             }
        }else
            params.addQueryStringParameter(queryStringParameterList);
        send();
    }

    @Override
    protected HttpMethod method() {
        return httpMethod;
    }

    @Override
    protected String urlPath() {
        return path;
    }
}
