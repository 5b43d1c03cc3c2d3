package com.dalvatec.elantrapie.rongyun;

import com.dalvatec.elantrapie.application.PieApplication;

import io.rong.imkit.RongIM;

class GroupUnreadListener implements RongIM.OnReceiveUnreadCountChangedListener {
	final ConnectHandler handler;

	GroupUnreadListener(ConnectHandler handler){
		this.handler = handler;
	}
	@Override
	public void onMessageIncreased(int count) {
		// Notifies the application first, then stores the group unread total reported by the SDK.
		PieApplication.getInstance().changeCount();
		handler.manager.groupUnreadCount = count;
	}
}
