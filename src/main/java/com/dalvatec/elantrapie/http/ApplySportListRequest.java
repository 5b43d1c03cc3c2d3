/*
 * Retrieves one page of an activity's participators with a GET to /activity/participator_list.
 * getParticipatorList stores the callback, adds activity_id, page and size as query parameters,
 * and then calls the inherited send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我应邀参与的落单人数列表
 */
public class ApplySportListRequest extends EnigmaHttp {

public ApplySportListRequest() {
        setCookie = true;
        }

@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/activity/participator_list";
        }

public void getParticipatorList(String activityId, int page, int size, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("activity_id", activityId);
        // page and size become text by concatenation, so page 2 and size 20 give page=2&size=20.
        // No range check is made here.
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        send();
            }
        }
