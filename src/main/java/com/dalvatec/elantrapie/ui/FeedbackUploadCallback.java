/*
 * Upload listener for feedback images. Each successful upload's URL is appended to the activity's
 * urlList, and each failure increments FailureCount, so together the two record how many uploads
 * have reported back.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;

/**
 * 上传回调接口
 */
class FeedbackUploadCallback implements QiNiuUploadUtils.UploadListener {
    final IdeaFeedbackActivity activity;

    FeedbackUploadCallback(IdeaFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        activity.urlList.add(url);

    }

    @Override
    public void onFailure(String error) {
        activity.FailureCount++;
    }
}
