/*
 * Fetches impressions with a GET to /account/my_impression that has no query parameters.
 * getMyImpression stores the callback before it calls send(), and the constructor enables
 * setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
    * 好友印象
    */

public class FriendImpressRequest extends EnigmaHttp {

public FriendImpressRequest() {
        setCookie = true;
        }

@Override
protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
        }

@Override
protected String urlPath() {
        return "/account/my_impression";
        }

public void getMyImpression(EnigmaHttpCallback callback) {
        this.callback = callback;
        send();
        }
        }
