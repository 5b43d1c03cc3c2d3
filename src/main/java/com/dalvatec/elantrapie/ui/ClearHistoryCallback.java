/*
 * Rong IM result callback for the group info screen that shows a toast saying whether deleting the
 * group chat history succeeded or failed.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imlib.RongIMClient;

/**
 * 清除历史记录回调
 */
class ClearHistoryCallback extends RongIMClient.ResultCallback<Boolean> {
    final GroupInfoActivity activity;

    ClearHistoryCallback(GroupInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        handleSuccess(aBoolean);
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        SingleToast.showToast("群聊天记录删除失败");
    }

    /**
     * The success toast is shown whatever Boolean the SDK passes in.
     */
    public void handleSuccess(Boolean aBoolean) {
        SingleToast.showToast("群聊天记录删除成功 ");
    }
}
