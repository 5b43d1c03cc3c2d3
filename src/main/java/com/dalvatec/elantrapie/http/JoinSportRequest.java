/*
 * Applies to join an activity by sending a GET to /activity/apply with a single activity_id query
 * parameter, taken as a string without conversion, after setCookie is set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class JoinSportRequest extends EnigmaHttp {
	public JoinSportRequest() {
		setCookie = true;
	}

	public void joinSport(String activity_id, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("activity_id", activity_id);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/apply";
	}
}
