/*
 * Builds the swipe menu for friend list rows. A row of view type 1 gets a single red delete item
 * with a white title of size 18. A row of any other view type gets a menu with no items.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dalvatec.elantrapie.util.DensityUtils;

class DeleteMenuCreator implements SwipeMenuCreator {
    final MineFriendActivity activity;

    DeleteMenuCreator(MineFriendActivity mineFriendActivity){
        activity = mineFriendActivity;
    }

    @Override
    public void create(SwipeMenu menu) {
        switch (menu.getViewType()) {

            case 1:

                SwipeMenuItem item3 = new SwipeMenuItem(
                        activity);
                item3.setBackground(new ColorDrawable(Color.RED));
                // Item width is set in pixels, so 90 dp is converted with DensityUtils to keep the
                // button the same physical size on screens of different density.
                item3.setWidth(DensityUtils.dpToPx(90.0F));
                item3.setTitle("删除");
                item3.setTitleSize(18);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
                break;
        }
    }
}
