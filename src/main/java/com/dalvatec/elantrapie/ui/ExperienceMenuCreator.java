/*
 * Builds the swipe menu for each row of the coaching-experience list with a single red delete
 * item. ExperienceMenuItemListener therefore treats index 0 as delete.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dalvatec.elantrapie.util.DensityUtils;

/**
 * 执教经历的每一行左滑出一个红色的“删除”
 */
class ExperienceMenuCreator implements SwipeMenuCreator {
    final CoachExperienceActivity activity;

    ExperienceMenuCreator(CoachExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(Color.RED));
        // The width is 90 dp converted to pixels for the screen's density.
        deleteItem.setWidth(DensityUtils.dpToPx(90.0F));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }
}
