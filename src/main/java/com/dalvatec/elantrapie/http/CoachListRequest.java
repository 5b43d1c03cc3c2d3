/*
 * Searches coaches with a GET to /coach/list, building one query from location, paging and filter
 * arguments. getCoachList stores the callback and always adds longitude, latitude, radius, page
 * and size. It adds each filter only when that filter is set, then calls send(); the constructor
 * enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class CoachListRequest extends EnigmaHttp {

    public CoachListRequest() {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/coach/list";
    }

    public void getCoachList(String longitude, String latitude, String radius, int page,
                             int size, int teaching_sport, int gender, int sort, int area, int coach_tag,
                             int career, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("longitude", longitude);
        params.addQueryStringParameter("latitude", latitude);
        params.addQueryStringParameter("radius", radius);
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        // Both -1 and 0 mean unset, and the key is left out. For example, teaching_sport 3 adds
        // teaching_sport=3, while 0 or -1 adds nothing. The five filters below follow the same
        // rule.
        if (teaching_sport != -1 && teaching_sport != 0) {
            params.addQueryStringParameter("teaching_sport", "" + teaching_sport);
        }
        if (gender != -1 && gender != 0) {
            params.addQueryStringParameter("gender", "" + gender);
        }
        if (sort != -1 && sort != 0) {
            params.addQueryStringParameter("sort", "" + sort);
        }
        if (area != -1 && area != 0) {
            params.addQueryStringParameter("area", "" + area);
        }
        if (coach_tag != -1 && coach_tag != 0) {
            // coach_tag is sent under the key teaching_type, not under its own name.
            params.addQueryStringParameter("teaching_type", "" + coach_tag);
        }

        if (career != -1 && career != 0) {
            params.addQueryStringParameter("career", "" + career);
        }

        // This runs only after every parameter has been added, so the query is complete when
        // send() is called.
        send();
    }
}
