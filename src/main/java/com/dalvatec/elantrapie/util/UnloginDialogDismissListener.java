/*
 * Cancel-button handler for the not-logged-in dialog; it closes the dialog DialogUtils stored
 * last, if one is stored and showing.
 */
package com.dalvatec.elantrapie.util;

import android.view.View;

final class UnloginDialogDismissListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
            DialogUtils.dialog.dismiss();
        }
    }
}
