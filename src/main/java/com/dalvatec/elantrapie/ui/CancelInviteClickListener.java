/*
 * Click handler for cancelling an invitation on the sports detail screen. It hides the bottom bar,
 * closes the open dialog and sends a cancel request for the activity's activity_id, with
 * CancelInviteCallback handling the reply.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.CancelInviteRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LogUtil;

class CancelInviteClickListener implements View.OnClickListener {
	final MineSportsDetailActivity activity;
	final View clickedView;
	
	CancelInviteClickListener(MineSportsDetailActivity sportsDetailActivity,View view){
		activity = sportsDetailActivity;
		clickedView = view;
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is disabled first so repeated taps do not send a second cancel request
		// while one is in flight.
		clickedView.setClickable(false);
		activity.bottom_selectbar.setVisibility(View.GONE);
		DialogUtils.dismissDialog();
		LogUtil.log(this, "取消邀约:position:" + activity.position);
		CancelInviteRequest cancelInviteRequest = new CancelInviteRequest();
		// 取消邀约
		cancelInviteRequest.cancelActivity(activity.activity_id, new CancelInviteCallback(this));

	}
};
