/*
 * Accepts an activity invitation by sending a GET to /activity/invite_accept, with the given
 * activity_id string as its only query parameter and the inherited setCookie flag turned on in the
 * constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InviteAcceptRequest extends EnigmaHttp {
	public InviteAcceptRequest() {
		setCookie = true;
	}

	/**
	 * The callback is stored in the inherited field before send() is called.
	 */
	public void acceptInvite(String activityId,
			EnigmaHttpCallback callback) {
    	this.callback = callback;
    	params.addQueryStringParameter("activity_id", activityId);
    	
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/invite_accept";
	}
}
