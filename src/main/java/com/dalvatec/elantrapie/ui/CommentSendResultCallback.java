/*
 * Turns the reply to a posted comment into what CommentActivity shows, through its loadingHelper
 * and commentEdit. It starts one of three finishing threads: CommentFinishAltThread when the
 * request fails, CommentResultFinishThread when the server answers code 0, and CommentFinishThread
 * for any other code. Each thread gets this callback.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;

/**
 * Result of sending a comment from CommentActivity. Either way the screen shows the outcome and a
 * finish thread closes it 2.3 s later; only success sets result 1239.
 */
class CommentSendResultCallback implements EnigmaHttpCallback {
    final CommentActivity activity;

    CommentSendResultCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String msg) {
        activity.loadingHelper.show(LoadingDialogManager.LoadingState.STATE_ERROR, activity, "发布评论失败，请稍后重试");
        new CommentFinishAltThread(this).start();
    }

    @Override
    public void onSuccess(String rawData) {
        LogUtil.log(this, rawData);
        BaseInfo info = JsonUtils.fromJson(rawData, BaseInfo.class);
        // Code 0 means the comment was accepted, so the edit box is emptied. Any other code shows
        // the server's msg as the error text.
        if (info.code == 0) {
            activity.loadingHelper.show(LoadingDialogManager.LoadingState.STATE_SUCCESS, activity, "评论成功");
            activity.commentEdit.setText("");
            new CommentResultFinishThread(this).start();
        } else {
            activity.loadingHelper.show(LoadingDialogManager.LoadingState.STATE_ERROR, activity, info.msg);
            new CommentFinishThread(this).start();
        }
    }
}
