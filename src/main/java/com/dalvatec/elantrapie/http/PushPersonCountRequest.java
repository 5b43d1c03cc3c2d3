/*
 * Asks for the count of users notified about an activity with a GET to
 * /activity/notified_user_count, passing the activity_id string as its one query parameter;
 * setCookie is set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class PushPersonCountRequest extends EnigmaHttp {
    public PushPersonCountRequest(){
        setCookie = true;
    }
	public void getNotifiedUserCount(String activity_id, EnigmaHttpCallback callback) {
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
		return "/activity/notified_user_count";
	}
}
