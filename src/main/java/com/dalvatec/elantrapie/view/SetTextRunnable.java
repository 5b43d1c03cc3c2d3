/*
 * Sets the LoadingDialog's message text when run; LoadingDialog.setMessage creates it and hands it
 * to AppUtils.postToMainThread.
 */
package com.dalvatec.elantrapie.view;

class SetTextRunnable implements Runnable {
    final LoadingDialog dialog;
    final String text;

    SetTextRunnable(LoadingDialog loadDialog, String s) {
        dialog = loadDialog;
        text = s;
    }

    public void run() {
    	
        dialog.messageView.setText(text);
    }
}
