/*
 * Fetches all messages with a GET to /message/all that carries no query parameters. getAllMessages
 * only stores the callback before it calls send(), and the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 消息提醒接口
 */
public class ChatNotificationRequest extends EnigmaHttp{
public ChatNotificationRequest(){
        setCookie = true;
        }
@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/message/all";
        }

public void getAllMessages(EnigmaHttpCallback callback){
        this.callback = callback;
        send();
        }
        }
