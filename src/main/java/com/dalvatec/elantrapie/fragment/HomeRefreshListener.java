/*
 * Starts a reload or next-page load of the home list when the user pulls, guarded by the
 * fragment's isRefreshing flag.
 */
package com.dalvatec.elantrapie.fragment;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final HomeFragment homeFragment;

    HomeRefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The flag is set here. While it stays set, a further pull only closes its own indicator
        // after 1000 ms and requests nothing new.
        if (!this.homeFragment.isRefreshing) {
            this.homeFragment.isRefreshing = true;
            AppUtils.postToMainThread(new HomeRefreshTask(this));
        } else {
            this.homeFragment.refreshHomeListview.postDelayed(new HomeRefreshCompleteDelayTask(this), 1000);
        }
    }
}
