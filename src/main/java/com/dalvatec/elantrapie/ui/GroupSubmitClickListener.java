/*
 * Confirm handler for leaving a group. It closes the confirm dialog, disables the leave button so
 * it cannot be tapped again, shows a loading dialog and calls leaveGroup.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;

/**
 * 群退出的确认事件
 */
class GroupSubmitClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupSubmitClickListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        activity.leaveButton.setClickable(false);
        // The dialog is stored on the activity so that DeleteGroupCallback can dismiss it on
        // success.
        activity.loadingDialog = new LoadingDialogManager();
        activity.loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING, activity, "正在提交…");
        activity.leaveGroup();
    }
}
