/*
 * Consumes the first press of the back key on a dialog, so the dialog's own back handling never
 * runs; every other key event falls through.
 */
package com.dalvatec.elantrapie.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoadingDialogManager outer;

    BackKeyListener(LoadingDialogManager loadingDialogManager) {
        outer = loadingDialogManager;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the initial press, with repeat count 0, is consumed; auto-repeats from a held key
        // and all other keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        }
        return false;
    }
}
