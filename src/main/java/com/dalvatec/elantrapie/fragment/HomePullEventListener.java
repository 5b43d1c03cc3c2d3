package com.dalvatec.elantrapie.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomePullEventListener implements PullToRefreshBase.OnPullEventListener<ListView>{
    final HomeFragment homeFragment;

    HomePullEventListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Pull state and direction changes are ignored; this listener does nothing.
     */
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
    }
}
