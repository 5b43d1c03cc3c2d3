/*
 * Connects the pull-to-refresh list of MyPublishSportActivity to MyPublishSportLoadRunnable. Each
 * refresh gesture posts a new runnable through AppUtils.postToMainThread, and that runnable reads
 * the list mode and requests data.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyPublishSportRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Package-visible because the runnable reaches the activity's list and page counter through
     * this listener.
     */
    final MyPublishSportActivity activity;

    MyPublishSportRefreshListener(MyPublishSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppUtils.postToMainThread(new MyPublishSportLoadRunnable(this));
    }
}
