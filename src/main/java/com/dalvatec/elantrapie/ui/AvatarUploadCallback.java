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
        activity.personInfo.avatarUrl = url;
        activity.uploadDone = true;
        if(activity.saveRequested && Validator.findNullField(activity.personInfo)==null){
            activity.submitProfile();
        }
    }

    @Override
    public void onFailure(String msg) {
        // A failed upload clears the pending save, so a later success will not submit on its own.
        activity.saveRequested = false;
        activity.loadingDialog.show(LoadingDialogManager.LoadingState.STATE_ERROR,activity,"上传失败");
    }
}
