/*
 * On the edit screen, stores the key from a successful ID back upload in idBackUrl. A failure
 * keeps the earlier value.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 编辑资料：身份证反面上传完成后记下它的 key
 */
class IdBackUploadCallback implements UploadListener {

	final CoachInfoEditActivity activity;

	IdBackUploadCallback(CoachInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.idBackUrl = key;
	}

	@Override
	public void onFailure(String errorMsg) {
	}
}
