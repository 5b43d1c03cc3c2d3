/*
 * Turns each refresh gesture on PreSportsDetailActivity's comment list into a
 * PreSportsDetailLoadRunnable posted through AppUtils.postToMainThread. The runnable decides which
 * page to request.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PreSportsDetailRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final PreSportsDetailActivity activity;

    PreSportsDetailRefreshListener(PreSportsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        AppUtils.postToMainThread(new PreSportsDetailLoadRunnable(this));
    }
}
