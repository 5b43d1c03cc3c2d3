/*
 * Handles the reply to a join request, reaching the activity through the listener that created it.
 * Both paths enable the join button again. On code 0 it sets join_status 1 (applicant, matching
 * case 1 of joinSportStatusChange) and hides the button; apply_count and the activity result are
 * left unchanged.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class SportsDetailJoinCallback implements EnigmaHttpCallback {
	final SportsDetailJoinClickListener joinListener;
	
	SportsDetailJoinCallback(SportsDetailJoinClickListener listener) {
		this.joinListener = listener;
	}
	
	@Override
	public void onSuccess(String json) {
		LogUtil.logResponse(this, json);
		joinListener.activity.joinSportBtn.setClickable(true);
		BaseInfo baseInfo = JsonUtils.fromJson(json, BaseInfo.class);
		if(baseInfo.code == 0){
			SingleToast.showToast("已报名，等待发起人通过");
			joinListener.activity.sportDetailBean.body.join_status = 1;
			joinListener.activity.joinSportBtn.setVisibility(View.GONE);
		}else{
			SingleToast.showToast(baseInfo.msg);
		}
	
	}

	@Override
	public void onFailure(String res) {
		joinListener.activity.joinSportBtn.setClickable(true);
		SingleToast.showToast("报名失败，请稍后重试");
	}
}
