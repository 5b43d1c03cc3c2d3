/*
 * Closes the photo screen by finishing its activity when the attached view is clicked.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

class TakePhotoFinishClickListener implements View.OnClickListener {
    final TakePhotoActivity activity;

    TakePhotoFinishClickListener(TakePhotoActivity takePhotoActivity) {
        activity = takePhotoActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
