/*
 * On the edit screen, stores the key from a successful ID front upload in idFrontUrl. A failure
 * keeps the earlier value.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 编辑资料：身份证正面上传完成后记下它的 key
 */
class IdFrontUploadCallback implements UploadListener {

	final CoachInfoEditActivity activity;

	IdFrontUploadCallback(CoachInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.idFrontUrl = key;
	}

	@Override
	public void onFailure(String errorMsg) {
	}
}
