/*
 * Handles the reply to a cancel-registration request, reaching the activity and the clicked join
 * button through the listener that created it. The join button is enabled again on every path. On
 * code 0 it sets join_status 4, lowers apply_count by one, and resets the button to the sign-up
 * text with tag 1. It then sets result 3158 with position and both counts, storing that code in
 * countResultCode so later comment-page results keep it.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.widget.Button;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class SportsDetailCancelApplyCallback implements EnigmaHttpCallback {
	final SportsDetailApplyClickListener applyListener;

	@Override
	public void onSuccess(String json) {
		applyListener.activity.joinSportBtn.setClickable(true);
		BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
		if (baseInfo.code == 0) {
			SingleToast.showToast("取消报名成功");
			applyListener.activity.sportDetailBean.body.join_status = 4;
			applyListener.activity.changeApplyCount(-1);
			Button btn = (Button) applyListener.view;
			btn.setText("我要报名");
			btn.setOnClickListener(applyListener.activity);
			btn.setTag(1);
			Intent data = new Intent();
			data.putExtra("position",applyListener.activity.position);
			data.putExtra("apply_count",applyListener.activity.apply_count);
			data.putExtra("totalCommentCount",applyListener.activity.totalCommentCount);
			applyListener.activity.countResultCode = 3158;
			applyListener.activity.setResult(3158, data);
		} else {
			SingleToast.showToast(baseInfo.msg);
		}
	}

	SportsDetailCancelApplyCallback(SportsDetailApplyClickListener listener) {
		this.applyListener = listener;
	}

	@Override
	public void onFailure(String res) {
		applyListener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("取消报名失败，请稍后重试");
	}
}
