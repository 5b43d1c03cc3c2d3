package com.dalvatec.elantrapie.rongyun;

import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

class DeleteClickListener implements View.OnClickListener {
	final ConversationListClickListener listener;
	final UIConversation conversation;

	DeleteClickListener(ConversationListClickListener listener, UIConversation conversation){
		super();
		this.listener = listener;
		this.conversation = conversation;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before removal starts, so it closes whatever the result. Unread
		// status is cleared later in DeleteResultCallback.
		DialogUtils.dismissDialog();
		RongIM.getInstance().getRongIMClient().removeConversation(conversation.getConversationType(),
																  conversation.getConversationTargetId(),
																  new DeleteResultCallback(this));
	}
}
