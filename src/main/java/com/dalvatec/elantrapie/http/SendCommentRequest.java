/*
 * Posts a comment on an activity by sending a GET to /activity/comment, with setCookie set at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class SendCommentRequest extends EnigmaHttp {
    public SendCommentRequest(){
        setCookie = true;
    }
	/**
	 * The comment text travels as the content query parameter in the URL next to activity_id, not
	 * in a request body.
	 */
	public void sendComment(String activityId, String content, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("activity_id", activityId);
		params.addQueryStringParameter("content", content);
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/comment";
	}
}
