/*
 * Closes the dialog shown through DialogUtils, then opens the system's application management
 * settings screen from PhoneContactsActivity.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

class PhoneContactsSettingsClickListener implements View.OnClickListener {
    private final PhoneContactsActivity activity;

    PhoneContactsSettingsClickListener(PhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // This action string is the value of Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS.
        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
        activity.startActivity(intent);
    }
}
