package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.widget.Button;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.BaseResponse;
import com.dalvatec.elantrapie.http.InvitePlayerRequest;
import com.dalvatec.elantrapie.http.MyCallback;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LogUtil;

/**
 * Sends the invite for owner.users at position to owner.activityId, then marks the given button as
 * invited when the request succeeds.
 */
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
		// Closes the dialog first, before the request is sent.
		DialogUtils.dismissDialog();
		InvitePlayerRequest request = new InvitePlayerRequest();
		LogUtil.debug(this,"发布运动后邀请好友页面:user_id:"+owner.users.get(position).id+"activity_id:"+owner.activityId);
		request.invitePlayer(owner.users.get(position).id, owner.activityId,
				new MyCallback<BaseResponse>() {

					@Override
					public void callback(BaseResponse response) {
						if (response.isSuccess()) {
							// The invited state exists only on this Button. Nothing in owner.users
							// records it.
							button.setBackgroundColor(button
									.getResources().getColor(R.color.white));
							button.setTextColor(button
									.getResources().getColor(R.color.green_dark));
							button.setText("已邀请");
							// Not clickable, so the same user cannot be invited twice from this
							// button.
							button.setClickable(false);
						}
					}
				});

	}
}
