/*
 * Gives the mine header a pull-to-stretch effect. A downward drag while the touched view is
 * scrolled to the top enlarges the icon from its 250 dp rest height, and lifting the finger
 * animates it back. The touch start and stretch state carry across events in the fields below.
 */
package com.dalvatec.elantrapie.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.nineoldandroids.animation.ValueAnimator;

class MineIconTouchListener implements View.OnTouchListener {
    final MineFragmentChildMine mineFragment;

    /**
     * Raw Y of the finger when the gesture started. 0 means no start point is recorded, and
     * ACTION_MOVE then takes the current Y as the start.
     */
    private float lastTouchY;
    private boolean isPulling;
    /**
     * Last stretched height in pixels, used as the start value of the spring-back animation.
     */
    private int iconHeight;

    MineIconTouchListener(MineFragmentChildMine mineFragment) {
        this.mineFragment = mineFragment;
        lastTouchY = 0;
        isPulling = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug("zx", "action_down");
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.debug("zx", "action_move");
                if (lastTouchY == 0) {
                    lastTouchY = event.getRawY();
                }
                float distance = event.getRawY() - lastTouchY;

                int scrollY = v.getScrollY();
                // Only downward drags shorter than 800 px, made while the view is at its top,
                // stretch the icon. Any other move falls through to return false.
                if (distance > 0 && scrollY == 0 && distance < 800) {
                    isPulling = true;
                    LogUtil.debug("zx", "action_move执行高度改变");
                    ViewGroup.LayoutParams params = this.mineFragment.mine_icon.getLayoutParams();
                    // The icon grows by half the drag distance. At 3x density, 250 dp is 750 px,
                    // so a 200 px drag gives a height of 850 px.
                    iconHeight = (int) ((DensityUtils.dpToPx(250.0F) + distance * 0.5));
                    params.height = iconHeight;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    this.mineFragment.mine_icon.setLayoutParams(params);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                if (isPulling) {
                    isPulling = false;
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(iconHeight, DensityUtils.dpToPx(250.0F));
                    valueAnimator.addUpdateListener(new MineIconAnimatorUpdateListener(this));
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    // The duration in milliseconds equals the extra height in pixels, so the 850
                    // px example springs back over 100 ms.
                    long duration = iconHeight - DensityUtils.dpToPx(250.0F);
                    LogUtil.debug("zx", "duration::" + duration);
                    valueAnimator.setDuration(duration);
                    valueAnimator.start();
                }
                break;
        }

        return false;
    }

}
