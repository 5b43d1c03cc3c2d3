/*
 * Sets up a GET to /activity/comment_list with setCookie enabled. It overrides only method() and
 * urlPath() and adds no callback or parameters of its own.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 教练编辑接口
 */
public class CoachUpdateRequest extends EnigmaHttp{
    public CoachUpdateRequest(){
        setCookie = true;
    }
    @Override
    protected HttpRequest.HttpMethod method(){
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath(){
        return "/activity/comment_list";
    }
}
