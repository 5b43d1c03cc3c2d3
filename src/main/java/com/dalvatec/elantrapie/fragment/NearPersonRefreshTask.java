/*
 * Turns a pull on the nearby-person list into a data request through getDates. A pull from the
 * bottom loads the next page, and a pull from the top resets currentPage to 1 and loads again.
 */
package com.dalvatec.elantrapie.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NearPersonRefreshTask implements Runnable {
    final NearPersonOnListFragment.RefreshListener refreshHelper;

    NearPersonRefreshTask(NearPersonOnListFragment.RefreshListener refreshHelper) {
        this.refreshHelper = refreshHelper;
    }

    @Override
    public void run() {
        // Any other mode leaves the page number and the data untouched.
        if (this.refreshHelper.fragment.listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            this.refreshHelper.fragment.currentPage++;
            this.refreshHelper.fragment.getDates();
        } else if (this.refreshHelper.fragment.listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            this.refreshHelper.fragment.currentPage = 1;
            this.refreshHelper.fragment.getDates();
        }
    }
}
