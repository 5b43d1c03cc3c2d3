/*
 * Gallery-button handler that opens ShowImageActivity with the activity's type extra. It uses
 * request code 2, so TakePhoto2Activity handles the reply in the same branch as a finished crop.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.util.getimage.ShowImageActivity;

class LocalPhotoClickListener implements View.OnClickListener {

    final TakePhoto2Activity activity;

    LocalPhotoClickListener(TakePhoto2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(
                new Intent(activity, ShowImageActivity.class).putExtra("type",activity.type), 2);
    }
}
