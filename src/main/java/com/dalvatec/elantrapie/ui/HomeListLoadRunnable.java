/*
 * Runs one pull-to-refresh load step for the activity reached through a
 * MyJoinSportRefreshListener. The list's current mode decides whether to fetch the next page or
 * start again from page one.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新加载运行
 */
class HomeListLoadRunnable implements Runnable {
    private final MyJoinSportRefreshListener owner;

    HomeListLoadRunnable(MyJoinSportRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Pulling from the end advances currentCount (2 becomes 3) before requestData. Pulling
        // from the start resets it to 1. Any other mode requests nothing.
        if (owner.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//上拉加载更多

            owner.activity.currentCount++;
            owner.activity.requestData();

        } else if (owner.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            owner.activity.currentCount = 1;
            owner.activity.requestData();
        }
    }
}
