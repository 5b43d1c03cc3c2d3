package com.dalvatec.elantrapie.ui;

import android.view.ViewTreeObserver;

import com.dalvatec.elantrapie.util.LogUtil;

/**
 * Watches each layout pass of the comment layout to judge whether the soft keyboard is open, and
 * closes the comment activity when the keyboard hides.
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddLayoutListenerRunnable owner;

    KeyboardVisibilityListener(AddLayoutListenerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = owner.layout.getRootView().getHeight()
                - owner.layout.getHeight();
        // A gap of more than 100 px counts as the keyboard being shown; for example, 1920 minus
        // 1100 gives 820.
        if (heightDiff > 100) {
            LogUtil.log("zx", "显示");

        } else {
            LogUtil.log("zx", "隐藏");
            // submitting stays true until a finish thread clears it, so hiding the keyboard
            // mid-submit leaves the screen open.
            if (!(owner.activity.submitting)) {
                owner.activity.finish();
            }
        }
    }
}
