package com.dalvatec.elantrapie.util;

import android.os.SystemClock;

class DelayedDismissThread extends Thread {
    final com.dalvatec.elantrapie.util.LoadingDialogManager outer;

    DelayedDismissThread(com.dalvatec.elantrapie.util.LoadingDialogManager loadingDialogManager) {
        super();
        this.outer = loadingDialogManager;
    }


    @Override
    public void run() {
        // The delay runs on this worker thread. Afterwards it reads outer.dialog, so it acts on
        // whatever dialog the manager holds at that moment.
        SystemClock.sleep(2000);
        this.outer.dialog.dismiss();
    }
}
