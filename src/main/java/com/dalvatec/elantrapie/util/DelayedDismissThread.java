package com.dalvatec.elantrapie.util;

import android.os.SystemClock;

class DelayedDismissThread extends Thread {
    final com.dalvatec.elantrapie.util.LoadingDialogManager outer;
    final com.dalvatec.elantrapie.view.LoadingDialog dialog;
    final LoadingDialogManager.LoadingState state;

    DelayedDismissThread(com.dalvatec.elantrapie.util.LoadingDialogManager loadingDialogManager) {
        super();
        this.outer = loadingDialogManager;
        this.dialog = loadingDialogManager.dialog;
        this.state = loadingDialogManager.state;
    }


    @Override
    public void run() {
        // The delay runs on this worker thread. It closes the dialog that was showing when it
        // started, unless the manager has shown another state on it meanwhile.
        SystemClock.sleep(2000);
        if (outer.state == state) {
            dialog.dismiss();
        }
    }
}
