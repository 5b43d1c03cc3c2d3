package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

class DeleteResultCallback extends RongIMClient.ResultCallback {
	final DeleteClickListener clickListener;
	DeleteResultCallback(DeleteClickListener clickListener){
		super();
		this.clickListener = clickListener;
	}

	/**
	 * Unread status is cleared only after removal reports success. Errors are ignored with no
	 * message.
	 */
	public void onDeleted(Boolean deleted) {
		SingleToast.showToast("删除成功");
		RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(clickListener.conversation.getConversationType(),
																		 clickListener.conversation.getConversationTargetId());
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {

	}

	@Override
	public void onSuccess(Object t) {
		onDeleted((Boolean) t);
	}

}
