/*
 * Sends a comment from the sports detail input when the keyboard's send action or Enter is
 * pressed.
 */
package com.dalvatec.elantrapie.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dalvatec.elantrapie.util.LogUtil;

class SportsDetailEditorActionListener implements TextView.OnEditorActionListener {
    final SportsDetailActivity activity;

    SportsDetailEditorActionListener(SportsDetailActivity sportsDetailActivity) {
        activity = sportsDetailActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogUtil.log("zx", "actionId:" + actionId);
        if (event != null) {
            LogUtil.log("zx", "::event.getKeyCode():" + event.getKeyCode());
        }
        boolean handled = false;
        // A soft-keyboard send arrives with a null event, while a hardware Enter arrives as key
        // down then key up. Sending only on null or ACTION_DOWN posts the comment once, and both
        // events are reported handled so the default Enter behaviour is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.sendComment();
            }
            handled = true;
        }
        return handled;
    }
}
