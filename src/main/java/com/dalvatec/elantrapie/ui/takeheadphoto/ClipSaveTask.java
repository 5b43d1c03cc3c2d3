/*
 * Background job that crops the image from ClipActivity's clip layout and writes it as a PNG into
 * the external cache directory. It then finishes the activity with RESULT_OK and the file path
 * under the extra "path".
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

class ClipSaveTask implements Runnable {

    final ClipSaveClickListener clickListener;

    ClipSaveTask(ClipSaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        Bitmap bitmap = clickListener.activity.clipImageLayout.clip();
        // The millisecond timestamp gives each save its own file name.
        String imgPath = clickListener.activity.getExternalCacheDir() + "/cliphead" + System.currentTimeMillis() + ".0";
        ImageUtil.saveBitmap(bitmap, imgPath);
        clickListener.activity.loadingDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("path", imgPath);
        clickListener.activity.setResult(Activity.RESULT_OK, intent);
        clickListener.activity.finish();
    }
}
