/*
 * Click handler that closes the photo-source screen by finishing the TakePhoto2Activity it was
 * built with.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final TakePhoto2Activity activity;

    CancelClickListener(TakePhoto2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
