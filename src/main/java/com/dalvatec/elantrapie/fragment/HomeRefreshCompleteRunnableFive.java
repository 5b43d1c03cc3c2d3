package com.dalvatec.elantrapie.fragment;

class HomeRefreshCompleteRunnableFive implements Runnable{
    final HomeFragment homeFragment;

    HomeRefreshCompleteRunnableFive(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        // Hides the home list's pull-to-refresh indicator when this runs.
        this.homeFragment.refreshHomeListview.onRefreshComplete();
    }
}
