/*
 * Closes the current dialog and opens the system screen for managing installed applications,
 * reached through that settings intent action.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

class ShareLocationSettingsClickListener implements View.OnClickListener {
    final ShareRealTimeLocationActivity activity;

    ShareLocationSettingsClickListener(ShareRealTimeLocationActivity shareRealTimeLocationActivity) {
        activity = shareRealTimeLocationActivity;
    }

    public void onClick(View view) {
        DialogUtils.dismissDialog();
        Intent localIntent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        activity.startActivity(localIntent);
    }
}
