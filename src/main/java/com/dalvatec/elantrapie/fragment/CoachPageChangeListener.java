package com.dalvatec.elantrapie.fragment;

import android.support.v4.view.ViewPager;

class CoachPageChangeListener implements ViewPager.OnPageChangeListener{
    final CoachFragment coachFragment;

    CoachPageChangeListener(CoachFragment coachFragment) {
        this.coachFragment = coachFragment;
    }

    /**
     * Auto-play only runs while the pager is idle. Any drag or settle removes the pending switch
     * message.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.coachFragment.sendSwitchImageMessage();
        } else {
            this.coachFragment.removeSwitchImageMessage();
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Returning on zero dots avoids a modulo by zero below. With 4 dots, page 9 lights dot 1.
        if (this.coachFragment.dots.length == 0) {
            return;
        }
        // 配合无限轮播，取余
        position = position % this.coachFragment.dots.length;
        this.coachFragment.setDot(position);
    }
}
