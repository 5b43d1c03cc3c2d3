/*
 * Invites one player to an activity with a GET to /activity/invite_player, sending both ids as
 * query parameters, with setCookie turned on at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InvitePlayerRequest extends EnigmaHttp {
    public InvitePlayerRequest(){
        setCookie = true;
    }
	/**
	 * Both ints become decimal strings by concatenation with an empty string, so user_id 5 and
	 * activity_id 9 give user_id=5 and activity_id=9.
	 */
	public void invitePlayer(int user_id, int activity_id,
			EnigmaHttpCallback callback) {
    	this.callback = callback;
    	params.addQueryStringParameter("user_id", user_id + "");
    	params.addQueryStringParameter("activity_id", activity_id + "");
    	
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/invite_player";
	}
}
