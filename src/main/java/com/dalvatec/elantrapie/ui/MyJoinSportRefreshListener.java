/*
 * Pull-to-refresh listener for the joined sports list. It posts a HomeListLoadRunnable, given this
 * listener, to the main thread instead of loading inside the callback.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.ListView;

import com.dalvatec.elantrapie.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyJoinSportRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MyJoinSportActivity activity;
	
	MyJoinSportRefreshListener(MyJoinSportActivity joinSportActivity){
		activity = joinSportActivity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		AppUtils.postToMainThread(new HomeListLoadRunnable(this));
	}
}
