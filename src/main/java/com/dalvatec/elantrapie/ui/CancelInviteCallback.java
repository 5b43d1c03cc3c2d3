/*
 * Handles the server's reply to a cancel-invite request made from the detail screen, through the
 * screen and clicked view held by the CancelInviteClickListener. On success it hides the bottom
 * bar, share button and cancel button, sets the status label to cancelled, and sets a result
 * carrying the list position. It also raises HomeActivity.REFLASH_FLAG. On failure or a non-zero
 * code it shows the bottom bar again. Every outcome makes the clicked view clickable again.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class CancelInviteCallback implements EnigmaHttpCallback{
	final CancelInviteClickListener listener;
	
	CancelInviteCallback(CancelInviteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String message) {
		SingleToast.showToast("取消邀约失败，请稍后重试");
		listener.clickedView.setClickable(true);
		listener.activity.bottom_selectbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.d(this, response);
		BaseInfo baseInfo = JsonUtils.fromJson(response, BaseInfo.class);
		if (baseInfo.code == 0) {
			SingleToast.showToast("取消邀约成功");
			listener.activity.bottom_selectbar.setVisibility(View.GONE);//隐藏底部栏
			listener.activity.home_titltba_rightbt_shared.setVisibility(View.GONE);//隐藏分享按钮
			listener.clickedView.setClickable(true);
			listener.activity.ib_cancel_sports.setVisibility(View.GONE);
			listener.activity.tv_sport_detail_status.setText("活动已取消");
			// The result returns the row position the screen received, so the opener can find
			// which list entry changed.
			Intent intent = new Intent();
			intent.putExtra("position", listener.activity.position);
			listener.activity.setResult(116, intent);
			// 在首页刷新数据
			HomeActivity.REFLASH_FLAG = 1;
		} else {
			SingleToast.showToast(baseInfo.msg);
			listener.clickedView.setClickable(true);
			listener.activity.bottom_selectbar.setVisibility(View.VISIBLE);
		}
	}
}
