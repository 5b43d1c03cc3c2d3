/*
 * Handles pull-to-refresh gestures on the stadium list by posting a ChoseStadiumRefreshTask
 * through AppUtils.postToMainThread; that task reads the pull direction and decides which page to
 * load.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ChoseStadiumRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ChoseStadiumListActivity activity;

    ChoseStadiumRefreshListener(ChoseStadiumListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppUtils.postToMainThread(new ChoseStadiumRefreshTask(this));
    }
}
