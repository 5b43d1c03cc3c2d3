package com.dalvatec.elantrapie.rongyun;

import android.net.Uri;

import com.dalvatec.elantrapie.bean.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class ConnectHandler extends RongIMClient.ConnectCallback{

	final RongManager manager;
	final UserInfo info;
	final RongManager.ConnectListener listener;

	ConnectHandler(RongManager manager, UserInfo info, RongManager.ConnectListener connectListener){
		super();
		this.manager = manager;
		this.info = info;
		this.listener = connectListener;
	}

	@Override
	public void onTokenIncorrect() {
		// The first bad token triggers one retry with a new token, at count 1. The second tells
		// the listener. The retry passes null as the login failure listener.
		manager.tokenRetryCount++;
		if(manager.tokenRetryCount < 2){
			manager.requestToken(info, null, listener);
		}else{
			if (listener != null) {
				listener.connectOnTokenIncorr();
			}
		}
	}

	public void onConnected(String userId) {
		System.out.println("Login userId: " + userId);
		if (RongIM.getInstance() != null)
			RongIM.getInstance().setCurrentUserInfo(new io.rong.imlib.model.UserInfo("" + info.id, info.nickname, Uri.parse(info.avatar)));
		// Attaches the sender's user info to outgoing messages.
		RongIM.getInstance().setMessageAttachedUserInfo(true);
		manager.resetInputProviders();
		if(RongIM.getInstance() != null)
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new PrivateUnreadListener(this), Conversation.ConversationType.PRIVATE);
        if(RongIM.getInstance() != null)
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new GroupUnreadListener(this), Conversation.ConversationType.GROUP);

		if (listener != null) {
			listener.connectOnSuccess(userId);
		}

	}

	@Override
	public void onSuccess(Object userId) {
		// The success value is cast to String and logged as the user id.
		onConnected((String) userId);
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		System.out.println("RongIM.connect ==> onError : " + errorCode.name());
		if (listener != null) {
			listener.connectOnError(errorCode);
		}
	}


}
