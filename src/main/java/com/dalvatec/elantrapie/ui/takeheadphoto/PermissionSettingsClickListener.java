/*
 * Dialog-button handler that closes the current dialog through DialogUtils. It then opens the
 * system app-details settings screen, where the user can grant a denied permission by hand.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

public class PermissionSettingsClickListener implements View.OnClickListener {

    final Activity activity;

    public PermissionSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        // The package URI built from getPackageName selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
