/*
 * Loads one coach's detail with a GET to /coach/detail. getCoachDetail stores the callback, adds
 * coach_id and calls send(), and the constructor enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class CoachDetailRequest extends EnigmaHttp {

public CoachDetailRequest() {
        setCookie = true;
        }

@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/coach/detail";
        }

public void getCoachDetail(int coachId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The int id is concatenated with an empty string, so coach 7 is sent as coach_id=7.
        params.addQueryStringParameter("coach_id", coachId + "");
        send();
        }
        }
