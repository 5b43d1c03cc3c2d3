package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.Validator;

class AvatarUploadCallback implements QiNiuUploadUtils.UploadListener {
    final AlterPersonDetailActivity activity;

    AvatarUploadCallback(AlterPersonDetailActivity detailActivity){
        activity = detailActivity;
    }

    /**
     * Submits only if a save was already requested and findNullField reports no null field.
     * Otherwise only uploadDone records the finished upload.
     */
    @Override
    public void onSuccess(String url) {
        activity.draft.avatar = url;
        activity.uploadDone = true;
        if(activity.isSaveRequested && Validator.findNullField(activity.draft)==null){
            activity.submitProfile();
        }
    }

    @Override
    public void onFailure(String msg) {
        // A failed upload clears the pending save, so a later success will not submit on its own.
        // It is no longer pending, so a later save is not held back waiting for it.
        activity.isSaveRequested = false;
        activity.uploadDone = true;
        // The dialog exists only once save was tapped; an upload may fail before that.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialogManager();
        }
        activity.loadingDialog.show(LoadingDialogManager.LoadingState.STATE_ERROR,activity,"上传失败");
    }
}
