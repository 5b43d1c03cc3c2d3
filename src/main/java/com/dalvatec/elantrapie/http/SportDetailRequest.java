/*
 * Fetches one activity's details with a GET to /activity/detail, sending the activity id and the
 * caller's longitude and latitude as query parameters. getDetail stores the callback and fills the
 * inherited params before it calls send(), so both are in place when the request goes out.
 */
package com.dalvatec.elantrapie.http;

import android.text.TextUtils;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 活动详情
 */
public class SportDetailRequest extends EnigmaHttp {
    public SportDetailRequest() {
        setCookie = true;
    }

    public void getDetail(String activityId, String lon, String lat, String isBigger, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("activity_id", activityId);
        params.addQueryStringParameter("longitude", lon);
        params.addQueryStringParameter("latitude", lat);
        // TextUtils.isEmpty is true for both null and "", so in those cases is_bigger is left out
        // of the query instead of being sent empty.
        if (!TextUtils.isEmpty(isBigger)) {
            params.addQueryStringParameter("is_bigger", isBigger);
        }
        send();
    }

    @Override
    protected String urlPath() {
        return "/activity/detail";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
