/*
 * Works like the other comment finish threads, waiting 2300 ms and clearing submitting, but sets
 * result code 1239 before finishing so the caller receives it.
 */
package com.dalvatec.elantrapie.ui;

import android.os.SystemClock;

class CommentResultFinishThread extends Thread {
    final CommentSendResultCallback owner;

    CommentResultFinishThread(CommentSendResultCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        SystemClock.sleep(2300);
        owner.activity.submitting = false;
        owner.activity.setResult(1239);
        owner.activity.finish();
    }
}
