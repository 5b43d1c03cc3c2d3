/*
 * Fetches one system message by its id with a GET to /message/system_detail. getDetail sets the
 * callback and the msg_id query parameter, then calls send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 系统消息详情
 */
public class SystemNotifyDetailRequest extends EnigmaHttp {
    public SystemNotifyDetailRequest() {
        setCookie = true;
    }

    public void getDetail(String msgId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // msgId is added as given, with no null or empty check in this class.
        params.addQueryStringParameter("msg_id", msgId);
        send();
    }

    @Override
    protected String urlPath() {
        return "/message/system_detail";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
