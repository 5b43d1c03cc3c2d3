/*
 * Links the mine coach carousel's ViewPager to auto-play and the dot indicator. Dragging or
 * settling cancels the pending switch, going idle schedules it again, and each selected page
 * lights its dot.
 */
package com.dalvatec.elantrapie.fragment;

import android.support.v4.view.ViewPager;

class MineCoachPageChangeListener implements ViewPager.OnPageChangeListener{
    final MineFragmentChildCoach mineCoachFragment;

    MineCoachPageChangeListener(MineFragmentChildCoach mineCoachFragment) {
        this.mineCoachFragment = mineCoachFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.mineCoachFragment.sendSwitchImageMessage();
        } else {
            this.mineCoachFragment.removeSwitchImageMessage();
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // With no dots there is nothing to highlight. Returning here also avoids a modulo by zero
        // below.
        if (this.mineCoachFragment.dots.length == 0) {
            return;
        }
        // 配合无限轮播，取余
        position = position % this.mineCoachFragment.dots.length;
        this.mineCoachFragment.setDot(position);
    }
}
