/*
 * Rong IM callback used by the group info screen. On success it shows a toast, may remove the
 * local group conversation and notify the group list, closes the loading dialog, sends a local
 * finish broadcast, and finishes the screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class DeleteGroupCallback extends RongIMClient.ResultCallback<Boolean> {
    final GroupInfoActivity owner;

    DeleteGroupCallback(GroupInfoActivity activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        handleSuccess(aBoolean);
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        SingleToast.showToast("群聊天记录删除失败");
    }

    public void handleSuccess(Boolean aBoolean) {
        SingleToast.showToast("群聊天记录删除成功 ");
        // The conversation is removed and message 101 sent only when PieApplication.handler is
        // currently a MyAllGroupListActivity.GroupHandler; otherwise both steps are skipped.
        if (PieApplication.handler != null && PieApplication.handler instanceof MyAllGroupListActivity.GroupHandler) {
            RongManager.getInstance().removeConversation(Conversation.ConversationType.GROUP, owner.groupId + "");
            PieApplication.handler.sendEmptyMessage(101);
        }
        // This is the dialog that GroupSubmitClickListener created before calling leaveGroup.
        owner.loadingDialog.dismiss();
        // The local broadcast carries type 1 on the ConversationActivity.FinishReceiverAction
        // action and goes out before this activity finishes.
        LocalBroadcastManager.getInstance(owner).sendBroadcast(new Intent().setAction("ConversationActivity.FinishReceiverAction")
                .putExtra("type", 1));

        owner.finish();
    }
}
