/*
 * Click handler on the new friends screen that closes the dialog and asks ClearNewFriendsRequest
 * to clear friend applications. It passes itself to ClearNewFriendsCallback, which can then reach
 * the activity through this listener's activity field.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.ClearNewFriendsRequest;
import com.dalvatec.elantrapie.util.DialogUtils;

class ClearNewFriendsClickListener implements View.OnClickListener {
	
	final MineNewFriendActivity activity;
	
	ClearNewFriendsClickListener(MineNewFriendActivity newFriendActivity){
		activity = newFriendActivity;
	}
	
	/**
	 * Dismisses the dialog before sending; ClearNewFriendsCallback handles the reply.
	 */
	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		ClearNewFriendsRequest clearRequest = new ClearNewFriendsRequest();
		clearRequest.clearFriendApply(new ClearNewFriendsCallback(this));

	}
}
