package com.dalvatec.elantrapie.ui;

import android.os.SystemClock;

class CommentFinishAltThread extends Thread {
    final CommentActivity$2 owner;

    CommentFinishAltThread(CommentActivity$2 this$1) {
        owner = this$1;
    }

    @Override
    public void run() {
        // Uses the same 2.3 s delay as CommentFinishThread: submitting is cleared, then the
        // activity finishes with no result.
        SystemClock.sleep(2300);
        owner.activity.submitting = false;
        owner.activity.finish();
    }
}
