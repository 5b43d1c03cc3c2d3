/*
 * Declines an activity invitation with a GET to /activity/invite_refuse that carries the
 * activity_id string as given; setCookie is switched on in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InviteRefuseRequest extends EnigmaHttp {
	public InviteRefuseRequest() {
		setCookie = true;
	}

	/**
	 * The callback is stored in the inherited field before send() is called, as in the other
	 * request types.
	 */
	public void refuseInvite(String activityId,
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
		return "/activity/invite_refuse";
	}
}
