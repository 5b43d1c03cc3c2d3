/*
 * Drives a single LoadingDialog through loading, error and success states. show records the state,
 * and updateDialog creates the dialog on first use, sets its message and icon, and shows it. For
 * error and success it also starts a DelayedDismissThread. That thread closes the dialog after two
 * seconds unless the state has changed in the meantime.
 */
package com.dalvatec.elantrapie.util;

import android.content.Context;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.view.LoadingDialog;

public class LoadingDialogManager {

    public static enum LoadingState {
        STATE_LOADING, STATE_ERROR, STATE_SUCCESS
    }

    public LoadingDialog dialog;
    /**
     * DelayedDismissThread compares this against the state it captured, so show must set it before
     * calling updateDialog.
     */
    public LoadingState state;

    private void updateDialog(Context context, String msg) {

        if (dialog == null) {
            LogUtil.log("zx", "新建dialog");
            dialog = new LoadingDialog(context);
            // The listener consumes the first back press, so the back key does not close the
            // dialog despite setCancelable(true); a touch outside still does.
            dialog.setOnKeyListener(new BackKeyListener(this));
        }

        switch (state) {
            case STATE_ERROR:
                dialog.setMessage(msg);
                dialog.showImage(R.drawable.enter_08);
                break;
            case STATE_SUCCESS:
                dialog.setMessage(msg);
                dialog.showImage(R.drawable.enter_03);
                break;
            case STATE_LOADING:
                dialog.setMessage(msg);
                dialog.showImage(1111);
                break;
            default:
                break;
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // 成功或失败提示两秒后自动关闭
        if (state == LoadingState.STATE_ERROR || state == LoadingState.STATE_SUCCESS) {
            new DelayedDismissThread(this).start();
        }
    }

    /**
     * dialog is nulled only when it is still showing. One already closed by the timer or a touch
     * keeps its reference and is reused by the next show. Calling this before any show throws
     * NullPointerException.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(LoadingState state, Context context, String msg) {
        this.state = state;
        updateDialog(context, msg);
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }
}
