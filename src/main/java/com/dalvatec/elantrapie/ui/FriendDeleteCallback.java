/*
 * Handles the server reply to a friend deletion for MineFriendActivity's grouped list. On success
 * it removes the deleted row, drops the letter row above it if no friends remain under that
 * letter, clears the search box, shows the header again and rebuilds the adapter. The row object
 * is captured when the callback is built and found again with indexOf when the reply arrives.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.adapter.FriendAdapter;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 删除好友回调
 */
class FriendDeleteCallback implements EnigmaHttpCallback {
	/**
	 * This callback deletes the friend that was at position in friendList, then drops that friend's
	 * letter row if no users remain under it.
	 */
	final FriendMenuItemClickListener listener;
	final int position;
	/**
	 * Row object taken at construction, so onSuccess can locate it again with indexOf instead of
	 * relying on the stored position.
	 */
	private final Object item;

	FriendDeleteCallback(FriendMenuItemClickListener friendMenuItemClickListener,
			int position) {
		listener = friendMenuItemClickListener;
		this.position = position;
		item = listener.activity.friendList.get(position);
	}

	@Override
	public void onSuccess(String response) {
		BaseInfo info = JsonUtils.fromJson(response, BaseInfo.class);
		if(info.code == 0){
			SingleToast.showToast("删除成功");
			
			// Shadows the field with the row's current index; -1 means the row is gone, and then
			// nothing is removed.
			int position = listener.activity.friendList.indexOf(item);
			if (position >= 0) {
			listener.activity.friendList.remove(position);	//删除item
			// After removal, a size of at least position + 1 means some row now sits at position.
			// If that row and the one before it are both letter rows, the letter had no friends
			// left. Example: [A, x, B, y] with x deleted at 1 gives [A, B, y]; rows 0 and 1 are
			// both letters, so A is removed.
			if (listener.activity.friendList.size() >= position + 1) {
				//copy list(position-1,position) 如果都为true true的话删除(position-1)
				if(listener.activity.friendList.get(position - 1).isCharacter &&listener. activity.friendList.get(position).isCharacter){
					listener.activity.friendList.remove(position - 1);	//删除字符串Item
				}
			}else{
				if(listener.activity.friendList.get(position - 1).isCharacter){
					listener.activity.friendList.remove(position - 1);	//删除字符串Item
				}
			}
			}
			
			if(listener.activity.headerView!=null){
				listener.activity.headerView.setPadding(0, 0, 0, 0);
				listener.activity.headerView.setVisibility(View.VISIBLE);
			}
			if(listener.activity.searchEditText != null){
				listener.activity.searchEditText.setText("");
			}
			
			// A new adapter over the trimmed list replaces the current one, so the list view shows
			// the changed rows.
			listener.activity.friendAdapter = new FriendAdapter(listener.activity.friendList, listener.activity,listener.activity.handler, listener.activity.friendList);
			listener.activity.friendListView.setAdapter(listener.activity.friendAdapter);
			
		}else{
			SingleToast.showToast(info.msg);
		}
	}

	@Override
	public void onFailure(String e) {
		SingleToast.showToast("删除好友失败，请稍后重试");
	}
}
