/*
 * Keeps the coach detail carousel's auto-advance and dots in step with paging. Auto-advance
 * restarts when scrolling settles and stops while dragging or settling.
 */
package com.dalvatec.elantrapie.ui;

import android.support.v4.view.ViewPager;

/**
 * 教练详情页轮播图：停下时继续自动轮播，滑动时暂停；选中页对应的点亮起
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final CoachDetailActivity activity;

    PageChangeListener(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.sendSwitchImageMessage();
        } else {
            activity.removeSwitchImageMessage();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the dot update until dots exist.
        if (activity.dots == null || activity.dots.length == 0) {
            return;
        }
        // The modulo wraps any page position onto the dots. For example, with 3 dots, page 7
        // lights dot 1.
        activity.setDot(position % activity.dots.length);
    }
}
