/*
 * Click handler that closes the current dialog through DialogUtils.dismissDialog and then, from
 * the Address3Activity it holds, opens the system screen for managing installed applications.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalvatec.elantrapie.util.DialogUtils;

class ManageAppsClickListener implements View.OnClickListener {

	final Address3Activity activity;

	ManageAppsClickListener(Address3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.dismissDialog();
		Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		activity.startActivity(intent);
	}
}
