package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class NearUserListRequest extends EnigmaHttp {
    public NearUserListRequest(){
        setCookie = true;
    }

	/**
	 * Coordinates and sport are sent as the caller's strings, unchanged. The radius (metres),
	 * gender, page and size become decimal strings, e.g. page=2&size=10, for /account/user_list.
	 */
	public void listNearUsers(String longitude, String latitude, int range, int gender,
                                String sport, int page, int size, EnigmaHttpCallback callback) {
		this.callback = callback;
		
		params.addQueryStringParameter("longitude", longitude);
		params.addQueryStringParameter("latitude", latitude);
		params.addQueryStringParameter("radius", range + "");
		params.addQueryStringParameter("gender", gender + "");
		params.addQueryStringParameter("sport", sport);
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
		return "/account/user_list";
	}
}
