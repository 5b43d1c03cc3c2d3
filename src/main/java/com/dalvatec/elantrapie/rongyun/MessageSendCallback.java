package com.dalvatec.elantrapie.rongyun;

import io.rong.imlib.RongIMClient;

class MessageSendCallback extends RongIMClient.SendMessageCallback {

	final RongManager manager;

	MessageSendCallback(RongManager manager) {
		super();
		this.manager = manager;
	}

	public void onSent(Integer messageId) {

	}

	@Override
	public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {

	}

	/**
	 * The success value is cast to Integer and passed to onSent, which does nothing.
	 */
	@Override
	public void onSuccess(Object t) {
		onSent((Integer) t);
	}

}
