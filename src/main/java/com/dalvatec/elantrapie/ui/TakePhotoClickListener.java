/*
 * Starts picking a photo on the photo screen by calling startPick with the activity itself.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final TakePhotoActivity activity;

    TakePhotoClickListener(TakePhotoActivity takePhotoActivity) {
        activity = takePhotoActivity;
    }

    public void onClick(View view) {
        activity.startPick(activity);
    }
}
