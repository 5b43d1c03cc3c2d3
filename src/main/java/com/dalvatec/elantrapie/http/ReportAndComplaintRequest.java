/*
 * Files a report against an activity as a POST to /account/add_report, with setCookie set at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ReportAndComplaintRequest extends EnigmaHttp {
    public ReportAndComplaintRequest(){
        setCookie = true;
    }
	/**
	 * activity_id and content go in the request body rather than the URL, so the report text does
	 * not appear in the query string.
	 */
	public void addReport(String activityId, String content, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addBodyParameter("activity_id", activityId);
		params.addBodyParameter("content", content);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.POST;
	}

	@Override
	protected String urlPath() {
		return "/account/add_report";
	}
}
