/*
 * Handles an invite from RecommendAdapter's dialog. It closes the dialog through DialogUtils, then
 * sends an InvitePlayerRequest for the user at the stored position and the owner's activityId. The
 * response goes to an InviteCallback built with this listener, which carries the owner, position
 * and button.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.widget.Button;

import com.dalvatec.elantrapie.http.InvitePlayerRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LogUtil;

class InviteClickListener implements View.OnClickListener {
	final int position;
	final RecommendAdapter owner;
	final Button button;

	InviteClickListener(RecommendAdapter owner, int position, Button button) {
		this.owner = owner;
		this.position = position;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		InvitePlayerRequest request = new InvitePlayerRequest();
		LogUtil.debug(this,"发布运动后邀请好友页面:user_id:"+owner.users.get(position).id+"activity_id:"+owner.activityId);
		request.invitePlayer(owner.users.get(position).id, owner.activityId,
				new InviteCallback(this));

	}
}
