package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.ClearNewFriendsRequest;
import com.dalvatec.elantrapie.http.HttpRequestCallback;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.exception.HttpException;

class ClearNewFriendsClickListener implements View.OnClickListener {
	
	final MineNewFriendActivity activity;
	
	ClearNewFriendsClickListener(MineNewFriendActivity newFriendActivity){
		activity = newFriendActivity;
	}
	
	/**
	 * Dismisses the dialog before sending. On success it shows a toast and calls
	 * parseAddFriendJson; on failure nothing is shown.
	 */
	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		ClearNewFriendsRequest clearRequest = new ClearNewFriendsRequest();
		clearRequest.clearFriendApply(new HttpRequestCallback<String>() {

			@Override
			public void onRequestFailure(HttpException error, String msg) {

			}

			@Override
			public void onRequestSuccess(String obj) {
				SingleToast.showToast("清除成功");
				activity.parseAddFriendJson();
			}
		});
		
	}
}
