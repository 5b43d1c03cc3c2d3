/*
 * Lets the user write a comment on an activity whose id arrives as the "activity_id" extra.
 * Tapping the send view trims the text and refuses empty input with a toast. Otherwise it hides
 * the send bar and, when the id is present, sends the comment through SendCommentRequest with a
 * CommentSendResultCallback bound to this screen while a loading dialog shows. Tapping the root
 * layout hides the bar and closes the screen. The text watcher and a delayed layout runnable also
 * receive this activity.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.http.SendCommentRequest;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 运动评论－发送评论
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    EditText commentEdit;
    TextView sendView;
    LoadingDialogManager loadingHelper;
    private String activityId;
    private LinearLayout sendLayout;

    /**
     * Set to true at the start of every sendComment call, even when the text turns out to be
     * empty.
     */
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        loadingHelper = new LoadingDialogManager();
        activityId = getIntent().getStringExtra("activity_id");
        initViews();
    }

    private void initViews() {
        commentEdit = (EditText) findViewById(R.id.send_comment);
        sendView = (TextView) findViewById(R.id.tv_sport_detail_comment_send);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_comment_layout);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send_comment);
        sendView.setOnClickListener(this);
        commentEdit.addTextChangedListener(textWatcher);
        rootView.setOnClickListener(this);

        // Posted to the main thread 300 ms later rather than run immediately, with this activity
        // and the root view passed in.
        AppUtils.postToMainThreadDelayed(new AddLayoutListenerRunnable(this, rootView), 300);
    }

    protected void sendComment() {
        submitting = true;
        String commentContent = commentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(commentContent)) {

            sendLayout.setVisibility(View.INVISIBLE);
            SendCommentRequest sendCommentRequest = new SendCommentRequest();
            // Without an activity id nothing is sent and no dialog appears, but the send bar stays
            // hidden from the step above.
            if (!TextUtils.isEmpty(activityId)) {
                LogUtil.logTag("commentContent", "评论:" + commentContent);
                sendCommentRequest.sendComment(activityId, commentContent, new CommentSendResultCallback(this));
                loadingHelper.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在加载，\n请稍候…");
            }
        } else {
            SingleToast.showToast("评论不能为空!");
        }
    }

    /**
     * Assigned in the field declaration, so it already exists when onCreate calls initViews and
     * registers it on the edit text.
     */
    public TextWatcher textWatcher = new CommentTextWatcher(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sport_detail_comment_send:
                sendComment();
                break;
            // Clicks on the root layout hide the send bar first, then close the screen.
            case R.id.rl_comment_layout:
                sendLayout.setVisibility(View.INVISIBLE);
                this.finish();
                break;
        }
    }
}
