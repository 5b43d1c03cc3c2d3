/*
 * Posts a comment on a sport activity when the comment field reports the send action or an Enter
 * key. Non-empty text hides the soft keyboard and the input row, shows the bottom bar selected by
 * commentFrom, and starts SendCommentRequest with CommentSendCallback. Empty text only shows a
 * toast.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalvatec.elantrapie.http.SendCommentRequest;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.SingleToast;

class PreSportsDetailEditorActionListener implements TextView.OnEditorActionListener {
    final PreSportsDetailActivity activity;

    PreSportsDetailEditorActionListener(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter arrives as a down event and an up event. Only ACTION_DOWN goes on. The
        // up event is still consumed by returning true, so one key press posts once.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // The text is trimmed, so a message made only of spaces counts as empty and is
            // rejected with a toast.
            String reMessage = activity.send_comment.getText().toString().trim();
            if (!TextUtils.isEmpty(reMessage)) {

                // 隐藏软键盘
                activity.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // ADJUST_NOTHING keeps the window from resizing or panning as the keyboard goes
                // away, so the bar shown next stays at the bottom.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                activity.ll_send_comment.setVisibility(View.GONE);
                // The same commentFrom rule as PreSportsDetailHandler: true shows the
                // success-comment bar, false shows the select bar.
                if (activity.commentFrom) {
                    activity.sport_detail_success_comment.setVisibility(View.VISIBLE);
                } else {
                    activity.bottom_selectbar.setVisibility(View.VISIBLE);
                }

                SendCommentRequest request = new SendCommentRequest();
                // With an empty activity_id no request is sent and no loading state appears, but
                // the input row is already hidden and the typed text stays in the field.
                if (!TextUtils.isEmpty(activity.activity_id)) {

                    request.sendComment(activity.activity_id, reMessage, new CommentSendCallback(this));
                    // The loading state is shown after the request is started. The callback
                    // replaces it with the success or error state.
                    activity.stateUtils.show(LoadingDialogManager.LoadingState.STATE_LOADING, activity, "正在加载，\n请稍候…");
                }

            } else {
                SingleToast.showToast("评论不能为空!");
            }
            // Returning true marks the action as handled, so the editor does not apply its default
            // behaviour. Every other action returns false.
            return true;
        }
        return false;
    }
}
