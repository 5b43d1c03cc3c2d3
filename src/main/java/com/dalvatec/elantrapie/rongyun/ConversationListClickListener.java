package com.dalvatec.elantrapie.rongyun;

import android.content.Context;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

class ConversationListClickListener implements RongIM.ConversationListBehaviorListener {

	final RongManager manager;

	ConversationListClickListener(RongManager manager){
		this.manager = manager;
	}

	/**
	 * 当点击会话头像后执行。
	 *
	 * @param context
	 * 			 上下文。
	 * @param conversationType
	 * 			 会话类型。
	 * @param targetId
	 * 			 被点击的用户 id。
	 * @return 如果用户自己处理了点击后的逻辑处理，则返回 true , 否则返回 false。
	 */
	@Override
	public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId){
		// Returning false leaves portrait clicks to the SDK's default handling.
		return false;
	}

	/**
	 * 当长按会话头像后执行。
	 *
	 * @param context
	 * 			 上下文。
	 * @param conversationType
	 * 			 会话类型。
	 * @param targetId
	 * 			 被长按的用户 id。
	 * @return 如果用户自己处理了长按后的逻辑处理，则返回 true , 否则返回 false。
	 */
	@Override
	public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId){
		// Returning true consumes long presses on the portrait, and nothing else runs.
		return true;
	}

	/**
	 * 当点击会话 Item 后执行。
	 *
	 * @param context
	 * 			应用当前上下文。
	 * @param view
	 *            触发点击的 View。
	 * @param uiConversation
	 *            会话条目。
	 * @return 如果用户自己处理了点击后的逻辑处理，则返回 true , 否则返回 false。
	 */
	@Override
	public boolean onConversationClick(final Context context, View view, final UIConversation uiConversation){
		// Opens the conversation itself and returns true, so the SDK does not handle the click
		// again.
		RongIM.getInstance().startConversation(context, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
		return true;
	}

	/**
	 * 当长按会话 Item 后执行。
	 *
	 * @param context
	 * 			应用当前上下文。
	 * @param view
	 * 			触发点击的 View。
	 * @param uiConversation
	 * 			长按时的会话条目。
	 * @return 如果用户自己处理了长按后的逻辑处理，则返回 true , 否则返回 false。
	 */
	@Override
	public boolean onConversationLongClick(final Context context, View view, final UIConversation uiConversation){
		// A long press only asks for confirmation. Removal happens in DeleteClickListener when the
		// dialog button is pressed. Returning true marks the long press as handled.
		DialogUtils.showInitDialog(context,
									"删除该会话？",
									"点击\"确定\"删除选中会话",
									new DeleteClickListener(this, uiConversation));
		return true;
	}
}
