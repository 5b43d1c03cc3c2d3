/*
 * Runs one refresh of the sports detail screen, chosen by pull direction and by whether
 * participants are showing. A pull from the end loads the next page of participants or comments. A
 * pull from the start resets that list to page 1 and also reloads the sport detail.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SportsRefreshTask implements Runnable {
	final SportsRefreshListener listener;
	
	SportsRefreshTask(SportsRefreshListener refreshListener){
		listener = refreshListener;
	}
	
	@Override
	public void run() {
		// Participants and comments keep separate page counters, currentPage1 and currentPage, so
		// each list pages on its own. For example, on comment page 2 a pull from the end raises
		// currentPage to 3 before the request.
		if (listener.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 上拉刷新,加载数据
			if (listener.activity.showingParticipants) {
				// 应邀列表
				listener.activity.currentPage1++;
				listener.activity.requestApplySportListData();
			}else {
				listener.activity.currentPage++;
				listener.activity.requestCommentListData();//comment_list
			}
		} else if (listener.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉刷新,重新加载数据
			if (listener.activity.showingParticipants) {
				// 应邀列表
				listener.activity.currentPage1 = 1;
				listener.activity.requestSportDetailData(false);
				listener.activity.requestApplySportListData();
			}else {
				listener.activity.currentPage = 1;
				listener.activity.requestSportDetailData(false);
				listener.activity.requestCommentListData();//comment_list
			}
		}
	}
}
