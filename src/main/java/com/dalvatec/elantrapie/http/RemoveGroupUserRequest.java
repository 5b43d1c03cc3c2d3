/*
 * Removes users from an activity's group chat with a GET to /activity/remove_chat_user carrying
 * activity_id and user_list; setCookie is set at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 群聊 移除成员
 * */
public class RemoveGroupUserRequest extends EnigmaHttp {
    public RemoveGroupUserRequest(){
        setCookie = true;
    }
	/**
	 * activity_id becomes decimal text, so 8 gives activity_id=8, and user_list is sent as the
	 * caller formatted it.
	 */
	public void removeGroupUser(int activity_id, String user_list, EnigmaHttpCallback callback) {
		this.callback = callback;
        params.addQueryStringParameter("activity_id", activity_id+"");
		params.addQueryStringParameter("user_list", user_list + "");
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/remove_chat_user";
	}
}
