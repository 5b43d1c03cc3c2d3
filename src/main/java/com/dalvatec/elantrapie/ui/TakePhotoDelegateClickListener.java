/*
 * Starts capture on the photo screen by calling startCapture with the activity itself when the
 * view is clicked.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

class TakePhotoDelegateClickListener implements View.OnClickListener {
    final TakePhotoActivity activity;

    TakePhotoDelegateClickListener(TakePhotoActivity takePhotoActivity) {
        activity = takePhotoActivity;
    }

    public void onClick(View view) {
        activity.startCapture(activity);
    }
}
