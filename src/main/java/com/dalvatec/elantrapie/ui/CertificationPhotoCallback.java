/*
 * Receives the result of uploading the coach certificate. On success it stores the returned key in
 * certificateUrl. Success and failure both set certificationUploaded to false.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 教练资格证上传完成后记下它的 key；不论成败都结束“正在上传”
 */
class CertificationPhotoCallback implements UploadListener {

	final CoachCredentialsUploadActivity activity;

	CertificationPhotoCallback(CoachCredentialsUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.certificateUrl = key;
		activity.certificationUploaded = false;
	}

	@Override
	public void onFailure(String errorMsg) {
		activity.certificationUploaded = false;
	}
}
