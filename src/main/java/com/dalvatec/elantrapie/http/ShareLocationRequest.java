/*
 * Shares a position for an activity with a GET to /social/share_location, sending activity_id,
 * longitude and latitude as query parameters; setCookie is set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ShareLocationRequest extends EnigmaHttp {
    public ShareLocationRequest(){
        setCookie = true;
    }
	/**
	 * The coordinates are strings passed through without parsing or range checks, so the caller
	 * picks their format and precision.
	 */
	public void shareLocation(String activityId, String longitude,
			String latitude, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("activity_id", activityId);
		params.addQueryStringParameter("longitude", longitude);
		params.addQueryStringParameter("latitude", latitude);
		send();
	}
	
	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/social/share_location";
	}
}
