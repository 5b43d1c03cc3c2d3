/*
 * Upload listener for the coach info edit screen. On success it stores the returned key in the
 * activity's avatarUrl field and hides headImgTv. On failure it does nothing.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils.UploadListener;

class CertificateUploadCallback implements UploadListener {

	final CoachInfoEditActivity activity;
	
	CertificateUploadCallback(CoachInfoEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String key) {
		activity.avatarUrl = key;
		activity.headImgTv.setVisibility(View.GONE);
		System.out.println("-----certificate_url--------"+activity.avatarUrl);
	}

	@Override
	public void onFailure(String errorMsg) {
	}
	
}
