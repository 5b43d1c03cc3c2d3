/*
 * Changes the status of one account's application to one activity. It sends activity_id,
 * account_id and status as query parameters on a GET to /activity/update_apply_status, storing the
 * callback before send().
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改活动申请状态
 */
public class UpdateApplyStatusRequest extends EnigmaHttp {
    public UpdateApplyStatusRequest() {
        setCookie = true;
    }

    public void updateApplyStatus(String activityId, String accountId, int status, EnigmaHttpCallback callback) {
        this.callback = callback;
        params.addQueryStringParameter("activity_id", activityId);
        params.addQueryStringParameter("account_id", accountId);
        // status is an int sent as text, so 1 becomes "1". The meaning of each value is not
        // decided in this class, and no range check is made.
        params.addQueryStringParameter("status", status + "");
        send();
    }

    @Override
    protected String urlPath() {
        return "/activity/update_apply_status";
    }

    @Override
    protected HttpRequest.HttpMethod method() {
        return HttpRequest.HttpMethod.GET;
    }
}
