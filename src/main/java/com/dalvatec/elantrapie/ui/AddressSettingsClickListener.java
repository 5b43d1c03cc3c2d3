/*
 * Click handler on the address screen that closes the dialog shown through DialogUtils, then opens
 * the system screen for managing installed applications.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

/**
 * 地址设置的点击事件
 */
class AddressSettingsClickListener implements View.OnClickListener {
    final AddressActivity activity;

    AddressSettingsClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // The dialog is dismissed before the settings screen is started, so it is not left open
        // when the system screen opens.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        activity.startActivity(intent);
    }
}
