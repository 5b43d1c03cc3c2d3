/*
 * Handles the auto-scroll thread's messages on the thread whose Looper the handler was built with,
 * advancing the pager one page each time.
 */
package com.dalvatec.elantrapie.view;

import android.os.Handler;
import android.os.Message;

class PagerHandler extends Handler {
    final CycleViewPager pager;

    PagerHandler(CycleViewPager cycleViewPager) {
        pager = cycleViewPager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is handled the same way, whatever its what value; none advances the pager
        // while it is being dragged or is settling.
        if (!pager.userDragging) {
            pager.viewPager.setCurrentItem(pager.viewPager.getCurrentItem() + 1);
        }
    }
}
