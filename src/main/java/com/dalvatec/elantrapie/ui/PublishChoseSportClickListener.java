/*
 * Opens CustomSportActivity from PublishChoseSportActivity2 and waits for a result under request
 * code 0xcb. The clicked view is not checked, so every view using this listener does the same.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

class PublishChoseSportClickListener implements View.OnClickListener {
    private final PublishChoseSportActivity2 activity;

    PublishChoseSportClickListener(PublishChoseSportActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CustomSportActivity.class);
        activity.startActivityForResult(intent, 0xcb);
    }
}
