/*
 * Uploads each image whose image_url is a local path, one at a time, and replaces the path with
 * the returned key. It must run off the thread that delivers upload callbacks, because it blocks
 * until each callback arrives. When every upload succeeds it sends message 0 to the activity's
 * handler.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.Color;

import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.concurrent.CountDownLatch;

/**
 * 保存教练图片：把新加的本地图片逐张上传，每张等到它自己的回调，用返回的 key 替换本地路径，
 * 全部完成后交给 handler 提交图片列表；有一张失败就停下，保存按钮恢复可用
 */
class SaveImagesTask implements Runnable {
    final CoachEditImageActivity activity;

    SaveImagesTask(CoachEditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (final ImageInfo image : activity.imageList) {
            // Null entries and URLs that urlPattern matches from the start count as already
            // uploaded and are skipped.
            if (image.image_url == null || activity.urlPattern.matcher(image.image_url).lookingAt()) {
                continue;
            }
            // A fresh latch per image makes the loop wait for this upload's callback before
            // starting the next one.
            final CountDownLatch done = new CountDownLatch(1);
            // A one-element array lets the anonymous listener report success back to this loop.
            final boolean[] uploaded = new boolean[1];
            activity.photoUri = image.image_url;
            QiNiuUploadUtils.getInstance().uploadImage(image.image_url, new QiNiuUploadUtils.UploadListener() {
                @Override
                public void onSuccess(String key) {
                    image.image_url = key;
                    uploaded[0] = true;
                    done.countDown();
                }

                @Override
                public void onFailure(String key) {
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends without notifying the handler or
                // re-enabling the save button.
                Thread.currentThread().interrupt();
                return;
            }
            if (!uploaded[0]) {
                // View changes must happen on the UI thread, not this worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.saveButton.setEnabled(true);
                        activity.saveButton.setTextColor(Color.WHITE);
                        SingleToast.showToast("图片上传失败，请重试");
                    }
                });
                return;
            }
        }
        // Reached only when every local image uploaded, including when there were none.
        activity.handler.sendEmptyMessage(0);
    }
}
