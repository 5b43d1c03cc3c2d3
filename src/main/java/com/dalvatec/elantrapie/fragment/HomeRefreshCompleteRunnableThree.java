package com.dalvatec.elantrapie.fragment;

class HomeRefreshCompleteRunnableThree implements Runnable{

    final HomeFragment homeFragment;

    HomeRefreshCompleteRunnableThree(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Hides the home list's pull-to-refresh indicator when this runs.
     */
    @Override
    public void run() {
        this.homeFragment.refreshHomeListview.onRefreshComplete();
    }
}
