/*
 * Click handler launched from the city choosing screen that closes the open dialog and opens the
 * system's list of installed applications.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

class CityChoseSettingsListener implements View.OnClickListener {
    final MainCityChoseActivity activity;

    CityChoseSettingsListener(MainCityChoseActivity cityChoseActivity){
        activity = cityChoseActivity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // This action shows the list of installed apps, not this app's own details page.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        activity.startActivity(intent);
    }
}
