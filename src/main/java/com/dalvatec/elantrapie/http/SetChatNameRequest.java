/*
 * Renames an activity's chat with a GET to /activity/set_chat_name, with setCookie set at
 * construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class SetChatNameRequest extends EnigmaHttp {
    public SetChatNameRequest(){
        setCookie = true;
    }
	/**
	 * The new name goes out as the name query parameter as given, and the int activity id as
	 * decimal text, so 6 gives activity_id=6.
	 */
	public void setChatName(String name, int activity_id, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("activity_id", activity_id + "");
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/set_chat_name";
	}
}
