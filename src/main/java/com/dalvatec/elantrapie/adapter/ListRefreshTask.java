/*
 * Runs one paging step for the user list of Near_ViewPager_Adapter, reached through the listener's
 * adapter field. A pull from the end advances userPage by one and loads, a pull from the start
 * resets it to 1 and loads, and any other mode does nothing.
 */
package com.dalvatec.elantrapie.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshTask implements Runnable {
    final Near_ViewPager_Adapter.UserRefreshListener holder;

    ListRefreshTask(Near_ViewPager_Adapter.UserRefreshListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.adapter.userListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            holder.adapter.userPage += 1;
            holder.adapter.loadUsers();
        } else if (holder.adapter.userListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            holder.adapter.userPage = 1;
            holder.adapter.loadUsers();
        }
    }
}
