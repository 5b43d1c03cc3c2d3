/*
 * Returns true when the stored login_state flag is false, after showing a not-logged-in dialog
 * whose button opens InitialActivity. A true result therefore tells the caller to stop.
 */
package com.dalvatec.elantrapie.util;

import android.content.Context;

public class LoginChecker {
    public static boolean checkLogin(Context context) {
        boolean login = PreferenceUtils.readBoolean("login_state", false);
        if (!login) {
            DialogUtils.showUnloginDialog(context, new LoginDialogClickListener(context));
            return true;
        }
        return false;
    }
}
