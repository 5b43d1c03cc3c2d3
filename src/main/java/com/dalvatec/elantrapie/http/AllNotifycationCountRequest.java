/*
 * Fetches the unread message count with a GET to /message/unread_count that has no query
 * parameters. getUnreadCount only stores the callback before it calls send(), and the constructor
 * enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 *  计算未读消息接口
 */
public class AllNotifycationCountRequest extends EnigmaHttp {
    public AllNotifycationCountRequest(){
        setCookie = true;
    }
@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/message/unread_count";
        }
    
    public void getUnreadCount(EnigmaHttpCallback callback){
        this.callback = callback;
        send();
    }

}
