/*
 * Stops the home list's pull-to-refresh indicator when run. It holds the fragment directly instead
 * of going through a listener.
 */
package com.dalvatec.elantrapie.fragment;

class HomeRefreshCompleteRunnable implements Runnable{
    final HomeFragment homeFragment;

    HomeRefreshCompleteRunnable(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        this.homeFragment.refreshHomeListview.onRefreshComplete();
    }
}
