/*
 * Waits 2.3 seconds on a background thread, then clears the comment activity's submitting flag and
 * finishes the activity through the owning callback.
 */
package com.dalvatec.elantrapie.ui;

import android.os.SystemClock;

class CommentFinishAltThread extends Thread {
    final CommentSendResultCallback owner;

    CommentFinishAltThread(CommentSendResultCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        SystemClock.sleep(2300);
        owner.activity.submitting = false;
        owner.activity.finish();
    }
}
