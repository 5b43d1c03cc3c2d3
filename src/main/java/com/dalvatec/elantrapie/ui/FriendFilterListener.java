/*
 * Filter completion callback for the friend search that does nothing when filtering completes.
 */
package com.dalvatec.elantrapie.ui;

import android.widget.Filter;

class FriendFilterListener implements Filter.FilterListener {
	final FriendSearchWatcher searchWatcher;
	
	FriendFilterListener(FriendSearchWatcher fsw){
		searchWatcher = fsw;
	}
	
	@Override
	public void onFilterComplete(int i) {
	
	}
}
