/*
 * Opens the custom stadium screen from the stadium list, passing four null arguments and the
 * list's CustomStadiumRequset request code.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

class ChoseStadiumAddClickListener implements View.OnClickListener {
    final ChoseStadiumListActivity activity;

    ChoseStadiumAddClickListener(ChoseStadiumListActivity activity1) {
        activity = activity1;
    }

    public void onClick(View view) {
       CustomStadiumActivity.start(activity, null, null, null, null, ChoseStadiumListActivity.CustomStadiumRequset);
    }
}
