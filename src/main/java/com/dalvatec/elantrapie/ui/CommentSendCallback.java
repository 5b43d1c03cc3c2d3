/*
 * Handles the reply to posting a comment, reporting progress through the activity's
 * LoadingDialogManager rather than toasts. On success it reloads the comment list from the first
 * page and empties the input.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.JsonUtils;

class CommentSendCallback implements EnigmaHttpCallback {
	final PreSportsDetailEditorActionListener listener;

	CommentSendCallback(PreSportsDetailEditorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(String e) {
		listener.activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, listener.activity, "发布评论失败，请稍后重试");
	}

	@Override
	public void onSuccess(String response) {
		LogUtil.i(this, response);
		BaseInfo bean = JsonUtils.fromJson(response, BaseInfo.class);
		if (bean.code == 0) {
			listener.activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_SUCCESS, listener.activity, "评论成功");
			// The list is cleared before the request because the activity's onSuccess appends each
			// page. Without the clear, the fresh first page would land after the old comments and
			// duplicate them.
			listener.activity.currentPage = 1;
			listener.activity.commentList.clear();
			listener.activity.requestCommentListData();
			// The text is cleared only after success, so a failed post leaves the draft in the
			// field.
			listener.activity.send_comment.setText("");
		} else {
			listener.activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_ERROR, listener.activity, bean.msg);
		}
	}
}
