/*
 * Runs one comment-list load step for PreSportsDetailActivity after PreSportsDetailRefreshListener
 * posts it. The pull mode decides between appending the next page and reloading from page one.
 */
package com.dalvatec.elantrapie.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 刷新加载运行
 */
class PreSportsDetailLoadRunnable implements Runnable {
    private final PreSportsDetailRefreshListener owner;

    PreSportsDetailLoadRunnable(PreSportsDetailRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//上拉加载更多
            // Pulling from the end moves currentPage from, say, 2 to 3 and requests that page. The
            // list is kept, so the new comments add to it.
            owner.activity.currentPage++;
            owner.activity.requestCommentListData();

        } else if (owner.activity.pull_refresh_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // A pull from the top clears commentList before requesting page 1, so the reloaded
            // comments replace the old ones instead of being added after them.
            owner.activity.currentPage = 1;
            owner.activity.commentList.clear();
            owner.activity.requestCommentListData();
        }
    }
}
