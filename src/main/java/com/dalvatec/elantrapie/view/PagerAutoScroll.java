/*
 * Background thread that, while the pager's autoScrolling flag is true, sleeps three seconds and
 * then sends an empty message to the pager's handler.
 */
package com.dalvatec.elantrapie.view;

class PagerAutoScroll extends Thread {
    final CycleViewPager pager;

    PagerAutoScroll(CycleViewPager cycleViewPager) {
        pager = cycleViewPager;
    }

    @Override
    public void run() {
        // An interrupt during sleep ends the loop for good after the stack trace is printed.
        try {
            while (pager.autoScrolling) {
                sleep(3000);
                pager.handler.sendEmptyMessage(0);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
