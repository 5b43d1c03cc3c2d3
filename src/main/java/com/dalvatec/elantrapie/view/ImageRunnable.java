/*
 * Switches the LoadingDialog between its progress bar and an image; LoadingDialog.showImage
 * creates it and hands it to AppUtils.postToMainThread.
 */
package com.dalvatec.elantrapie.view;

import android.view.View;

class ImageRunnable implements Runnable {
    final LoadingDialog dialog;
    final int imageRes;

    ImageRunnable(LoadingDialog dia, int image) {
        dialog = dia;
        imageRes = image;
    }

    public void run() {
        // The value 1111 shows the progress bar and hides the image; any other value is used as a
        // drawable resource id.
        if (imageRes == 1111) {
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.imageView.setVisibility(View.INVISIBLE);
        } else {
            dialog.imageView.setImageResource(imageRes);
            dialog.progressBar.setVisibility(View.INVISIBLE);
            dialog.imageView.setVisibility(View.VISIBLE);
        }
    }
}
