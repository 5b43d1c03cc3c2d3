/*
 * Reports the user's location with a GET to /account/update_location. It passes longitude and
 * latitude as query parameters and stores the callback before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * update user location
 */
public class UpdateLocationRequest extends EnigmaHttp {
    public UpdateLocationRequest() {
        setCookie = true;
    }

    public void updateLocation(String lon, String lat, EnigmaHttpCallback callback) {
        this.callback = callback;
        // The coordinates arrive as strings and are sent unchanged, so their format and precision
        // are up to the caller.
        params.addQueryStringParameter("longitude", lon);
        params.addQueryStringParameter("latitude", lat);
        send();
    }

    @Override
    protected String urlPath() {
        return "/account/update_location";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
