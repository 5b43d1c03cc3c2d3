/*
 * Loads the sport activity list with a GET to /activity/list. getSportList stores the callback,
 * adds location, paging, region codes and filter values as query parameters, and then calls
 * send(); the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 约运动首页列表
 */
public class HomeSportRequest extends EnigmaHttp {

    public HomeSportRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/list";
    }

    public void getSportList(String longitude, String latitude, String radius, int page, int size,
                             int sport, int gender, int age, String activityCity, String code, String
                                     gaodeCode,
                             int order, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("longitude", longitude);
        params.addQueryStringParameter("latitude", latitude);
        params.addQueryStringParameter("radius", radius);
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        // gaode_code and code are added without a null check, while activity_city is skipped when
        // activityCity is null.
        params.addQueryStringParameter("gaode_code", gaodeCode);
        if (activityCity != null)
            params.addQueryStringParameter("activity_city", activityCity);
        params.addQueryStringParameter("code", code);
        // For sport, gender and age, both -1 and 0 mean unset and leave the key out. For example,
        // sport 4 adds sport=4, while 0 adds nothing.
        if (sport != -1 && sport != 0) {
            params.addQueryStringParameter("sport", "" + sport);
        }
        if (gender != -1 && gender != 0) {
            params.addQueryStringParameter("gender", "" + gender);
        }
        if (age != -1 && age != 0) {
            params.addQueryStringParameter("age", "" + age);
        }
        // order uses a different test: only positive values are sent. Zero or anything below it,
        // including -1, leaves order out.
        if (order > 0) {
            params.addQueryStringParameter("order", "" + order);
        }
        send();
    }
}
