/*
 * Pages through the activities the user has published by sending page and size as query parameters
 * of a GET to /activity/published_activity, with setCookie set in the constructor.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class MyPublishSportRequest extends EnigmaHttp {
    public MyPublishSportRequest(){
        setCookie = true;
    }
	/**
	 * Values are not checked, so a page of 0 or a negative size goes out as written; size -1 gives
	 * size=-1.
	 */
	public void listPublishedSports(int page, int size, EnigmaHttpCallback callback){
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
		return "/activity/published_activity";
	}
}
