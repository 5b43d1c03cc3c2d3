package com.dalvatec.elantrapie.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;

class HomeFilterDismissListener implements PopupWindow.OnDismissListener{

    final HomeFragment homeFragment;
    final View anchorView;

    HomeFilterDismissListener(HomeFragment homeFragment, View anchorView) {
        this.homeFragment = homeFragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        this.homeFragment.sport_filter_sport.setVisibility(View.INVISIBLE);
        this.homeFragment.sport_filter_gender.setVisibility(View.INVISIBLE);
        this.homeFragment.sport_filter_age.setVisibility(View.INVISIBLE);
        Drawable dra = AppUtils.getDrawableById(R.drawable.filter_sport_icon_selector);
        // A drawable given to setCompoundDrawables is drawn only inside its bounds, so the bounds
        // are set to its minimum size first.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        // 呈现到textview中
        ((TextView) this.anchorView).setCompoundDrawables(null, null, dra,
                null);
        ((TextView) this.anchorView).setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));

        // The anchor must be a TextView for the casts above to succeed; clearing the selection
        // returns it to its unselected look.
        this.anchorView.setSelected(false);
    }
}
