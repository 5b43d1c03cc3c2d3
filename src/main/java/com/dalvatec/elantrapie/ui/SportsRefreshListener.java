/*
 * Pull-to-refresh listener for the sports detail list. It posts a SportsRefreshTask to the main
 * thread, and the task decides from the pull direction which data to reload.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SportsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final MineSportsDetailActivity activity;
	
	SportsRefreshListener(MineSportsDetailActivity sportsDetailActivity){
		activity = sportsDetailActivity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		AppUtils.postToMainThread(new SportsRefreshTask(this));
	}
}
