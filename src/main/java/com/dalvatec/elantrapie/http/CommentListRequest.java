/*
 * Loads one page of an activity's comments with a GET to /activity/comment_list. getCommentList
 * stores the callback, adds activity_id, page and size, and then calls send(); the constructor
 * enables setCookie.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

public class CommentListRequest extends EnigmaHttp {

    public CommentListRequest( ) {
        setCookie = true;
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected String urlPath() {
        return "/activity/comment_list";
    }

    public void getCommentList(String activityId, int page, int size, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("activity_id", activityId);
        // Page and size are converted by string concatenation, so page 1 and size 10 are sent as
        // page=1&size=10.
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        send();
    }
}
