package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 评论输入监听：有内容时发送按钮显示为可发送（selected）。
 * The watcher is made in a field initializer, before the views exist, so it reads them on each
 * change. The send view stays clickable so that an empty send still shows its toast.
 */
class CommentTextWatcher implements TextWatcher {
    private CommentActivity commentActivity;
    private MineSportsDetailActivity mineSportsDetailActivity;

    CommentTextWatcher(CommentActivity activity) {
        this.commentActivity = activity;
    }

    CommentTextWatcher(MineSportsDetailActivity activity) {
        this.mineSportsDetailActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView sendView = commentActivity != null ? commentActivity.sendView
                : mineSportsDetailActivity.tv_sport_detail_comment_send;
        if (sendView != null) {
            sendView.setSelected(!TextUtils.isEmpty(s.toString().trim()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
