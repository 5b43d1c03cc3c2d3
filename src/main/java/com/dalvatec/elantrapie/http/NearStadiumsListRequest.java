/*
 * Lists stadiums near a point with a GET to /nearby/stadiums; the coordinates arrive as strings
 * and are passed through, and setCookie is set at construction.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class NearStadiumsListRequest extends EnigmaHttp {
    public NearStadiumsListRequest(){
        setCookie = true;
    }
	/**
	 * The range argument is sent under the name radius, not range, and page and size go as decimal
	 * strings; range 5000, page 1 and size 10 give radius=5000, page=1 and size=10.
	 */
	public void listNearStadiums(String longitude, String latitude,
			int range, int page, int size, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("longitude", longitude);
		params.addQueryStringParameter("latitude", latitude);
		params.addQueryStringParameter("radius", range + "");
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
		return "/nearby/stadiums";
	}
}
