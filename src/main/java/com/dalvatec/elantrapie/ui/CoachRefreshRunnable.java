/*
 * Turns the list's current pull mode into a page request, using the coach list activity's shared
 * currentCount and coachList.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CoachRefreshRunnable implements Runnable {
    final CoachRefreshListener refreshListener;

    CoachRefreshRunnable(CoachRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        // Pulling from the end loads the next page: currentCount 2 becomes 3 before requestData
        // runs, and coachList keeps its rows.
        if (refreshListener.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshListener.activity.currentCount++;
            refreshListener.activity.requestData();
        } else if (refreshListener.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

            // Pulling from the start goes back to page 1 and empties coachList first, so
            // requestData refills it from the beginning.
            refreshListener.activity.currentCount = 1;
            refreshListener.activity.coachList.clear();
            refreshListener.activity.requestData();

        }
    }
}
