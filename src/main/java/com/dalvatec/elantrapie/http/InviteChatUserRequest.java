/*
 * Invites users into an activity's chat by sending a GET to /activity/invite_chat_user with
 * user_list and activity_id query parameters; setCookie is turned on at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InviteChatUserRequest extends EnigmaHttp {
    public InviteChatUserRequest(){
        setCookie = true;
    }
	/**
	 * user_list goes out exactly as the caller formatted it, and activity_id becomes a decimal
	 * string, so 42 gives activity_id=42.
	 */
	public void inviteChatUsers(String user_list, int activity_id, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("user_list", user_list);
		params.addQueryStringParameter("activity_id", activity_id + "");
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/invite_chat_user";
	}
}
