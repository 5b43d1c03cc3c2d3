/*
 * Shows a bottom bar of PreSportsDetailActivity whenever any message arrives. The message's
 * content is ignored; commentFrom alone chooses the success-comment bar or the select bar.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PreSportsDetailHandler extends Handler {
    private final PreSportsDetailActivity activity;

    PreSportsDetailHandler(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.commentFrom) {//评论的消息界面
            activity.sport_detail_success_comment.setVisibility(View.VISIBLE);
        } else {
            activity.bottom_selectbar.setVisibility(View.VISIBLE);
        }
    }
}
