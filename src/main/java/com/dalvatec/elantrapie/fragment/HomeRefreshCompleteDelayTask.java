/*
 * Ends the home list's refresh animation, reaching the fragment through the listener.
 * HomeRefreshListener posts it one second later when a refresh is already running.
 */
package com.dalvatec.elantrapie.fragment;

class HomeRefreshCompleteDelayTask implements Runnable{
    final HomeRefreshListener refreshListener;

    HomeRefreshCompleteDelayTask(HomeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void run() {
        this.refreshListener.homeFragment.refreshHomeListview.onRefreshComplete();
    }
}
