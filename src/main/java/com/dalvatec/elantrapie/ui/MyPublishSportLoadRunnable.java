/*
 * Runs one load step for MyPublishSportActivity after a pull gesture, which
 * MyPublishSportRefreshListener posts to the main thread. The list's mode chooses between loading
 * the next page and reloading from page one.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新加载运行
 */
class MyPublishSportLoadRunnable implements Runnable {
    private final MyPublishSportRefreshListener owner;

    MyPublishSportLoadRunnable(MyPublishSportRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // From the end, currentCount goes from, say, 3 to 4 and requestData loads that page. From
        // the start it is reset to 1. Other modes send no request.
        if (owner.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//上拉加载更多

            owner.activity.currentCount++;
            owner.activity.requestData();

        } else if (owner.activity.refreshHomeListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            owner.activity.currentCount = 1;
            owner.activity.requestData();
        }
    }
}
