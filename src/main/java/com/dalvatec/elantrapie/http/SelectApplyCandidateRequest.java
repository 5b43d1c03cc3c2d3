/*
 * Approves applicants for an activity with a GET to /activity/applying_approve, with setCookie set
 * in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class SelectApplyCandidateRequest extends EnigmaHttp {
    public SelectApplyCandidateRequest(){
        setCookie = true;
    }
	/**
	 * Both arguments are strings passed through as given: activityId as activity_id, and userList,
	 * in whatever list format the caller built, as user_list.
	 */
	public void approveApplicants(String activityId, String userList, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("activity_id", activityId);
		params.addQueryStringParameter("user_list", userList);
		send();
	}
	
	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/applying_approve";
	}
}
