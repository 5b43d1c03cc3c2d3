/*
 * Stores the Uri of a photo that the imkit PhotoFragment finished downloading into
 * PhotoActivity.thumbnailUri. A download error leaves the previous value in place.
 */
package com.dalvatec.elantrapie.ui;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

class PhotoActivityDownloadListener implements PhotoFragment.PhotoDownloadListener {
    private final PhotoActivity activity;

    PhotoActivityDownloadListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Uri uri) {
        activity.thumbnailUri = uri;
    }

    @Override
    public void onDownloadError() {

    }
}
