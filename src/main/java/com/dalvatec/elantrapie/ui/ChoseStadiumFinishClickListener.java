/*
 * Closes the stadium list screen by finishing its activity when the attached view is clicked.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

class ChoseStadiumFinishClickListener implements View.OnClickListener {
    final ChoseStadiumListActivity activity;

    ChoseStadiumFinishClickListener(ChoseStadiumListActivity activity1) {
        activity = activity1;
    }

    public void onClick(View view) {
    activity.finish();
    }
}
