/*
 * Lists another user's activities page by page through a GET to /activity/others_activity, sending
 * user_id, page and size as query parameters; setCookie is set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class OthersActivityRequest extends EnigmaHttp {
    public OthersActivityRequest(){
        setCookie = true;
    }
	/**
	 * All three ints become decimal text, so user 3, page 2 and size 15 give user_id=3, page=2 and
	 * size=15.
	 */
	public void listOthersActivities(int user_id, int page, int size,
			EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("user_id", user_id + "");
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("size", size + "");
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/others_activity";
	}
}
