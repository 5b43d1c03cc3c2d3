/*
 * On the edit screen, stores the key from a successful certificate upload in certificateUrl. A
 * failure leaves the previous value in place.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 编辑资料：教练资格证上传完成后记下它的 key
 */
class CertificationUploadCallback implements UploadListener {

	final CoachInfoEditActivity activity;

	CertificationUploadCallback(CoachInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.certificateUrl = key;
	}

	@Override
	public void onFailure(String errorMsg) {
	}
}
