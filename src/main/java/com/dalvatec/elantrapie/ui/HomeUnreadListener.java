/*
 * Task that refreshes the home screen's unread count and, if the message fragment has been
 * created, tells it to update its unread display.
 */
package com.dalvatec.elantrapie.ui;

import com.dalvatec.elantrapie.activityform.Task;

/**
 * 首页未读的监听
 */
class HomeUnreadListener implements Task {
    final HomeActivity activity;

    HomeUnreadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.fetchUnreadCount();
        // The fragment may not exist yet, so the null check lets the count refresh run without it.
        if (activity.messageFragment != null) {
            activity.messageFragment.setUnreadCount();
        }

    }
}
