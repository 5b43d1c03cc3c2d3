/*
 * Chooses which page of stadiums to request from the direction the list was pulled.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ChoseStadiumRefreshTask implements Runnable {
    final ChoseStadiumRefreshListener refreshListener;

    ChoseStadiumRefreshTask(ChoseStadiumRefreshListener choseStadiumRefreshListener) {
        refreshListener = choseStadiumRefreshListener;
    }

    @Override
    public void run() {
        // Pulling up from the end loads the next page, e.g. page 2 becomes 3, while pulling down
        // from the start returns to page 1; any other mode requests nothing.
        if (refreshListener.activity.chose_stadium_listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshListener.activity.StadiumsCurrentPage++;
            refreshListener.activity.requestStadiumsData();
        }else if (refreshListener.activity.chose_stadium_listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshListener.activity.StadiumsCurrentPage=1;
            refreshListener.activity.requestStadiumsData();
        }
    }
}
