/*
 * Sleeps 2300 ms off the main thread, then resets submitting and finishes the comment activity
 * that its send callback holds.
 */
package com.dalvatec.elantrapie.ui;

import android.os.SystemClock;

class CommentFinishThread extends Thread {
    final CommentSendResultCallback owner;

    CommentFinishThread(CommentSendResultCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        SystemClock.sleep(2300);
        owner.activity.submitting = false;
        owner.activity.finish();
    }
}
