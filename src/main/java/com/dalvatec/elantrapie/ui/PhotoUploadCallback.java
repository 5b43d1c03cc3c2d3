/*
 * After a successful avatar upload, stores the returned key as personInfo.avatar and hides the
 * upload hint. A failure changes nothing, so the previous avatar value remains.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

/**
 * 教练头像上传完成后记下它的 key，并隐藏“上传头像”的提示
 */
class PhotoUploadCallback implements UploadListener {

	final CoachInfoActivity activity;

	PhotoUploadCallback(CoachInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String key) {
		activity.personInfo.avatar = key;
		activity.headImgText.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(String errorMsg) {
	}
}
