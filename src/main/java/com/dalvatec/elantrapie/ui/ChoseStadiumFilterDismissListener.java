/*
 * Restores the stadium filter bar once its popup closes. The two filter indicator views are hidden
 * again. The tapped filter label, held as anchorView, gets back its unselected arrow drawable and
 * padding.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;

class ChoseStadiumFilterDismissListener implements PopupWindow.OnDismissListener {
    final ChoseStadiumListActivity activity;
    final View anchorView;

    ChoseStadiumFilterDismissListener(ChoseStadiumListActivity activity1, View view) {
        activity = activity1;
        anchorView = view;
    }

    @Override
    public void onDismiss() {
        activity.sport_filter_sport.setVisibility(View.INVISIBLE);
        activity.sport_filter_gender.setVisibility(View.INVISIBLE);
        Drawable drawable = AppUtils.getDrawableById(R.drawable.filter_sport_icon_selector);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its own minimum width and height; the 10 dp gap is converted to pixels for this screen.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) anchorView).setCompoundDrawables(null, null, drawable, null);
        ((TextView) anchorView).setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
        anchorView.setSelected(false);
    }
}
