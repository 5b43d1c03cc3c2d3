/*
 * Sends a comment from the keyboard: the IME send action or an Enter key event calls sendComment
 * on the sports detail activity.
 */
package com.dalvatec.elantrapie.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendCommentEditorListener implements TextView.OnEditorActionListener {

	final MineSportsDetailActivity activity;
	
	SendCommentEditorListener(MineSportsDetailActivity sportsDetailActivity){
		activity = sportsDetailActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Enter arrives as both a down and an up event. Sending only on down, or when there is
			// no event, posts the comment once, and returning true consumes both events.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				activity.sendComment();
			}
			return true;
		}
		return false;
	}
}
