/*
 * Click handler on the initial screen that dismisses the DialogUtils dialog and sends the user to
 * the system's installed-applications management screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

/**
 * 初始化设置点击事件监听
 */
class InitialSettingsClickListener implements View.OnClickListener {

    final InitialActivity activity;

    InitialSettingsClickListener(InitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // The settings intent is started from the initial activity, so that activity stays beneath
        // the settings screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        activity.startActivity(intent);
    }
}
