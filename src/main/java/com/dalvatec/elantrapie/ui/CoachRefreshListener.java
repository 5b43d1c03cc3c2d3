/*
 * Pull-to-refresh listener for the coach list that defers the work to a CoachRefreshRunnable
 * posted on the main thread, which decides by pull direction whether to load more or reload.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 教练下拉刷新监听
 */
class CoachRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final CoachListActivity activity;

    CoachRefreshListener(CoachListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppUtils.postToMainThread(new CoachRefreshRunnable(this));


    }
}
