/*
 * Handles taps on the swipe menu. Index 0, the only item ExperienceMenuCreator adds, removes that
 * row from experiences and refreshes the adapter.
 */
package com.dalvatec.elantrapie.ui;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 点“删除”从执教经历里去掉这一条
 */
class ExperienceMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    final CoachExperienceActivity activity;

    ExperienceMenuItemListener(CoachExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (index == 0) {
            activity.experiences.remove(position);
            activity.adapter.notifyDataSetChanged();
        }
        // Returning false lets the list close the open menu.
        return false;
    }
}
