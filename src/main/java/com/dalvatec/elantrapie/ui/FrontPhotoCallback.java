/*
 * Receives the result of uploading the ID card front photo. On success it stores the returned key
 * in idFrontUrl. Both outcomes set frontUploaded to false.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 身份证正面上传完成后记下它的 key；不论成败都结束“正在上传”
 */
class FrontPhotoCallback implements UploadListener {

	final CoachCredentialsUploadActivity activity;

	FrontPhotoCallback(CoachCredentialsUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.idFrontUrl = key;
		activity.frontUploaded = false;
	}

	@Override
	public void onFailure(String errorMsg) {
		activity.frontUploaded = false;
	}
}
