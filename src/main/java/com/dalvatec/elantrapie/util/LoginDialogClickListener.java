/*
 * Button handler for the not-logged-in dialog. It closes the dialog through DialogUtils and starts
 * InitialActivity from the stored context with the extra "state" set to 2.
 */
package com.dalvatec.elantrapie.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalvatec.elantrapie.ui.InitialActivity;

final class LoginDialogClickListener implements View.OnClickListener {

    final Context context;

    LoginDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog();
        Intent intent = new Intent(context, InitialActivity.class);
        intent.putExtra("state", 2);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
        context.startActivity(intent);
    }
}
