/*
 * Fetches the system message list with a GET to /message/system. getList adds no parameters of its
 * own and only stores the callback before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 系统消息列表
 */
public class SystemNotifyListRequest extends EnigmaHttp {
    public SystemNotifyListRequest() {
        setCookie = true;
    }

    /**
     * No page or size is sent, so every call makes the same query and any paging is left to the
     * server.
     */
    public void getList(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
    }

    @Override
    protected String urlPath() {
        return "/message/system";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
