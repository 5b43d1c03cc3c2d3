/*
 * Runs one paging step for the stadium list of Near_ViewPager_Adapter, reached through the
 * listener's adapter field. A pull from the end advances stadiumPage by one and loads, a pull from
 * the start resets it to 1 and loads, and any other mode does nothing.
 */
package com.dalvatec.elantrapie.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PageRefreshTask implements Runnable {
    final Near_ViewPager_Adapter.StadiumRefreshListener holder;

    PageRefreshTask(Near_ViewPager_Adapter.StadiumRefreshListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.adapter.stadiumListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            holder.adapter.stadiumPage += 1;
            holder.adapter.loadStadiums();
        } else if (holder.adapter.stadiumListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            holder.adapter.stadiumPage = 1;
            holder.adapter.loadStadiums();
        }
    }
}
