/*
 * Turns a pull gesture into a data request. A pull from the bottom fetches the next page, and a
 * pull from the top reloads page 1. It runs on the main thread after HomeRefreshListener sets
 * isRefreshing.
 */
package com.dalvatec.elantrapie.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomeRefreshTask implements Runnable {
    final HomeRefreshListener refreshListener;

    HomeRefreshTask(HomeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        // Any other mode requests nothing.
        if (this.refreshListener.homeFragment.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            this.refreshListener.homeFragment.currentCount++;
            this.refreshListener.homeFragment.requestData();
        } else if (this.refreshListener.homeFragment.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            this.refreshListener.homeFragment.currentCount = 1;
            this.refreshListener.homeFragment.requestData();
        }
    }
}
