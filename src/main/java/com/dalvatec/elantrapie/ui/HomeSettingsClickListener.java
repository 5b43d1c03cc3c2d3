/*
 * Click handler on the home screen that closes the current DialogUtils dialog and then opens the
 * system's installed-applications management screen.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

/**
 * 首页设置的点击事件
 */
class HomeSettingsClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeSettingsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // The system list of installed apps opens as a new screen above the home activity, after
        // the dialog has been closed.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        activity.startActivity(intent);
    }
}
