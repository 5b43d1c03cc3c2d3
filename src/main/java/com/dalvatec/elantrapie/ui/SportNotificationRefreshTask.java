/*
 * Requests sport notifications according to the pull direction, using currentCount as the page
 * number.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SportNotificationRefreshTask implements Runnable {
    final SportNotificationRefreshListener refreshListener;

    SportNotificationRefreshTask(SportNotificationRefreshListener sportNotificationRefreshListener) {
        refreshListener = sportNotificationRefreshListener;
    }

    @Override
    public void run() {
        // Pulling from the end advances currentCount by one, say from 1 to 2, and fetches that
        // page. Pulling from the start resets it to 1 before fetching. Other modes do nothing.
        if (refreshListener.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshListener.activity.currentCount++;
            refreshListener.activity.requestData();
        } else if (refreshListener.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshListener.activity.currentCount = 1;
            refreshListener.activity.requestData();
        }
    }
}
