/*
 * Runs when the coach filter popup closes and restores the tab it was anchored to: it deselects
 * the tab and, unless status is 5 or 6, puts back its arrow drawable.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;

/**
 * 筛选弹窗关闭监听
 */
class FilterDismissListener implements PopupWindow.OnDismissListener {
    final CoachListActivity activity;
    final View anchorView;

    FilterDismissListener(CoachListActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        System.out.println("----------dismiss-------------------");
        Drawable drawable = AppUtils.getDrawableById(R.drawable.filter_sport_icon_selector);
        // Drawables passed to setCompoundDrawables need explicit bounds; the drawable's minimum
        // width and height are used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // For status 5 or 6 the anchor only loses its selected state. Any other status also gets
        // the arrow drawable and 5 dp of padding, and here anchorView must be a TextView because
        // of the casts.
        if (activity.status != 5 && activity.status != 6) {
            ((TextView) anchorView).setCompoundDrawables(null, null, drawable, null);
            ((TextView) anchorView).setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));

            anchorView.setSelected(false);
        } else {
            anchorView.setSelected(false);
        }
    }
}
