/*
 * Registers a KeyboardVisibilityListener on a comment screen's RelativeLayout when run; the
 * listener reads this object's activity and layout fields back, which is why both are
 * package-visible.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.RelativeLayout;

class AddLayoutListenerRunnable implements Runnable {

    final CommentActivity activity;
    final RelativeLayout layout;

    AddLayoutListenerRunnable(CommentActivity activity,
                              RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(this));
    }
}
