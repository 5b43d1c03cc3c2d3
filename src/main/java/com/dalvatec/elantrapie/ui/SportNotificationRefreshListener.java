/*
 * Handles pull-to-refresh on the sport notification list by posting a SportNotificationRefreshTask
 * via AppUtils.postToMainThread; that task reads the pull direction and picks the page to request.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SportNotificationRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SportNotificationActivity activity;

    SportNotificationRefreshListener(SportNotificationActivity sportNotificationActivity) {
        activity = sportNotificationActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppUtils.postToMainThread(new SportNotificationRefreshTask(this));
    }
}
