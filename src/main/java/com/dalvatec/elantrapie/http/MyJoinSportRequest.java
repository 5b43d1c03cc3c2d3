/*
 * Pages through the activities the user has joined with a GET to /activity/joined_activity, with
 * setCookie set at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class MyJoinSportRequest extends EnigmaHttp {
    public MyJoinSportRequest(){
        setCookie = true;
    }
	/**
	 * page and size are sent as decimal strings, so page 1 with size 20 gives page=1 and size=20.
	 */
	public void listJoinedSports(int page, int size, EnigmaHttpCallback callback){
		this.callback = callback;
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
		return "/activity/joined_activity";
	}
}
