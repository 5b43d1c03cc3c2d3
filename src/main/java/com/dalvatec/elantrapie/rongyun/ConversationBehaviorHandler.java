/*
 * Handles taps in the chat screen for the IM SDK. A portrait tap opens that user's home page, and
 * a tap on an image message opens PhotoActivity with the full and thumbnail URIs. Every other tap
 * and long press returns false, leaving it to the SDK.
 */
package com.dalvatec.elantrapie.rongyun;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.ui.PhotoActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * 会话界面的点击事件：点头像打开他的主页，点图片看大图，其余交给 SDK
 */
class ConversationBehaviorHandler implements RongIM.ConversationBehaviorListener {

	final RongManager manager;

	ConversationBehaviorHandler(RongManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		Intent intent = new Intent(context, TAhomepageActivity.class);
		// The user id must be a decimal integer string, or parseInt throws NumberFormatException
		// on this tap.
		intent.putExtra("id", Integer.parseInt(user.getUserId()));
		context.startActivity(intent);
		// Returning true marks the click as handled, so the SDK does nothing further with it.
		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		return false;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		if (message.getContent() instanceof ImageMessage) {
			ImageMessage image = (ImageMessage) message.getContent();
			Intent intent = new Intent(context, PhotoActivity.class);
			intent.putExtra("photo", image.getImageUri());
			intent.putExtra("thumbnail", image.getThumUri());
			context.startActivity(intent);
			return true;
		}
		// Text and other non-image messages are not handled here.
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}
}
