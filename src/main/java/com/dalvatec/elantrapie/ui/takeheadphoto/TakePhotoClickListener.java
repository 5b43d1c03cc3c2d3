/*
 * Camera-button handler that delegates to TakePhoto2Activity.takePhoto, which builds the capture
 * intent and handles a failed launch.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {

    final TakePhoto2Activity activity;

    TakePhotoClickListener(TakePhoto2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.takePhoto();
    }
}
