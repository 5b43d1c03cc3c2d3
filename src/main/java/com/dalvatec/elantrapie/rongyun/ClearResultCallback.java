package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imlib.RongIMClient;

/**
 * Used by RongManager.removeConversation; shows a toast on success and ignores errors.
 */
class ClearResultCallback extends RongIMClient.ResultCallback {
	final RongManager manager;
	ClearResultCallback(RongManager manager){
		super();
		this.manager = manager;
	}

	 public void onDeleted(Boolean deleted) {
		SingleToast.showToast("删除成功");
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
	}

	@Override
	public void onSuccess(Object t) {
		onDeleted((Boolean) t);
	}

}
