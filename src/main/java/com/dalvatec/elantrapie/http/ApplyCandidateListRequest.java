/*
 * Fetches the candidate list for an activity with a GET to /activity/candidate_list.
 * getCandidateList stores the callback, adds activity_id and calls send(); setCookie is set on
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 用户申请--候选者列表接口
 */
public class ApplyCandidateListRequest extends EnigmaHttp {

public ApplyCandidateListRequest() {
        setCookie = true;
        }

@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/activity/candidate_list";
        }

public void getCandidateList(String activityId, EnigmaHttpCallback callback) {
        this.callback = callback;
        // activityId is passed through as given, with no conversion or check here.
        params.addQueryStringParameter("activity_id", activityId);
        send();
            }
        }
