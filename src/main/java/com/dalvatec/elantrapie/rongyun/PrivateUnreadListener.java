package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.application.PieApplication;

import io.rong.imkit.RongIM;

class PrivateUnreadListener implements RongIM.OnReceiveUnreadCountChangedListener {
	final ConnectHandler handler;

	PrivateUnreadListener(ConnectHandler handler){
		this.handler = handler;
	}
	@Override
	public void onMessageIncreased(int count) {
		PieApplication.getInstance().changeCount();
		handler.manager.privateUnreadCount = count;
	}
}
