/*
 * Leaves an activity's group chat with a GET to /activity/leave_chat_group, with setCookie set at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class LeaveChatGroupRequest extends EnigmaHttp {
    public LeaveChatGroupRequest(){
        setCookie = true;
    }
	/**
	 * The int activity id is sent as its decimal text, so 12 becomes activity_id=12.
	 */
	public void leaveChatGroup(int activity_id, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("activity_id", activity_id + "");
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/leave_chat_group";
	}
}
