/*
 * Receives the result of uploading the ID card back photo. On success it stores the returned key
 * in idBackUrl. Both outcomes set backUploaded to false.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 身份证反面上传完成后记下它的 key；不论成败都结束“正在上传”
 */
class BackPhotoCallback implements UploadListener {

	final CoachCredentialsUploadActivity activity;

	BackPhotoCallback(CoachCredentialsUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.idBackUrl = key;
		activity.backUploaded = false;
	}

	@Override
	public void onFailure(String errorMsg) {
		activity.backUploaded = false;
	}
}
