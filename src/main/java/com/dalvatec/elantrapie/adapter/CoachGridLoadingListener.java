/*
 * Image loading callback for the coach grid icons: of its four events only a failed load acts,
 * logging the failure's description, cause and type, while start, completion and cancellation do
 * nothing.
 */
package com.dalvatec.elantrapie.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.dalvatec.elantrapie.util.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoachGridLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The labels are joined directly onto the preceding values with no separators.
        LogUtil.debug("CoachGridAdapter", "加载失败:" + failReason.toString() + "Cause:" + failReason.getCause() +
                 "Type:" + failReason.getType());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
