/*
 * Receives the outcome of a QiNiuUploadUtils upload for PersonDetailActivity. A success stores the
 * returned URL as avatarUrl, and a failure leaves avatarUrl as it was.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;

class PersonDetailUploadCallback implements QiNiuUploadUtils.UploadListener {
    private final PersonDetailActivity activity;

    PersonDetailUploadCallback(PersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String thumbUrl) {
        activity.avatarUrl = thumbUrl;
    }

    @Override
    public void onFailure(String errorInfo) {
    }
}
