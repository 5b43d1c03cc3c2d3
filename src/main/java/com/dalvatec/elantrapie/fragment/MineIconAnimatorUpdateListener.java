/*
 * Applies each frame of the header's spring-back animation. The animated integer becomes the mine
 * icon's height in pixels, while its width stays match-parent.
 */
package com.dalvatec.elantrapie.fragment;

import android.view.ViewGroup;

import com.dalvatec.elantrapie.util.LogUtil;
import com.nineoldandroids.animation.ValueAnimator;

class MineIconAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final MineIconTouchListener touchListener;

    MineIconAnimatorUpdateListener(MineIconTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int newHeight = (Integer) animation.getAnimatedValue();
        LogUtil.debug("zx", "action_up");
        ViewGroup.LayoutParams params1 = this.touchListener.mineFragment.mine_icon.getLayoutParams();
        params1.height = newHeight;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Passing the params back through setLayoutParams requests a new layout. Changing the
        // height field alone would not resize the view on screen.
        this.touchListener.mineFragment.mine_icon.setLayoutParams(params1);
    }
}
