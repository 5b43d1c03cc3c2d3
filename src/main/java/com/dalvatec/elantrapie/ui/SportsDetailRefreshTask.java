/*
 * Pages the sports detail screen's list by pull direction. It keeps a separate page counter for
 * the participant list and one for comments, so switching tabs does not lose either position.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * showingParticipants chooses which list is paged: true means the apply list and its currentPage1,
 * false means the comments and their currentPage.
 */
class SportsDetailRefreshTask implements Runnable {
    final SportsDetailRefreshListener refreshListener;

    SportsDetailRefreshTask(SportsDetailRefreshListener sportsDetailRefreshListener) {
        refreshListener = sportsDetailRefreshListener;
    }

    @Override
    public void run() {
        // Pulling from the end loads only the next page of the shown list, e.g. currentPage1 going
        // from 3 to 4, and leaves the header data as it is.
        if (refreshListener.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (refreshListener.activity.showingParticipants) {
                refreshListener.activity.currentPage1++;
                refreshListener.activity.requestApplySportListData();
            } else {
                refreshListener.activity.currentPage++;
                refreshListener.activity.requestCommentListData();
            }
        } else if (refreshListener.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // Pulling from the start resets the shown list's counter to 1 and also reloads the
            // header, so both the top section and the first page refresh. The other list's counter
            // is untouched, and any other mode requests nothing.
            if (refreshListener.activity.showingParticipants) {
                refreshListener.activity.currentPage1 = 1;
                refreshListener.activity.requestHeaderData();
                refreshListener.activity.requestApplySportListData();
            } else {
                refreshListener.activity.currentPage = 1;
                refreshListener.activity.requestHeaderData();
                refreshListener.activity.requestCommentListData();
            }
        }
    }
}
