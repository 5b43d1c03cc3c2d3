/*
 * Save-button handler for ClipActivity. It shows the loading dialog, then runs ClipSaveTask on a
 * new thread so cropping and saving stay off the UI thread.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.view.View;

class ClipSaveClickListener implements View.OnClickListener {

    final ClipActivity activity;

    ClipSaveClickListener(ClipActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingDialog.show();
        new Thread(new ClipSaveTask(this)).start();
    }
}
