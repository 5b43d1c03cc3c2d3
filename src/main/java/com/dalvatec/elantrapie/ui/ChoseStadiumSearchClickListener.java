/*
 * Opens the stadium search screen for a result, tagged with StadiumrequestCode so the list
 * activity can tell that returned result apart from others.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

class ChoseStadiumSearchClickListener implements View.OnClickListener {
    final ChoseStadiumListActivity activity;

    ChoseStadiumSearchClickListener(ChoseStadiumListActivity activity1) {
        activity = activity1;
    }

    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, SearchStadiumsActivity.class), ChoseStadiumListActivity.StadiumrequestCode);
    }
}
