/*
 * Swaps repwdIcon between two drawables as the field it is attached to gains or loses focus.
 * Unlike the code, password and phone focus listeners, it validates nothing.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.R;

class RegisterEmailFocusListener implements View.OnFocusChangeListener {
    private final RegisterActivity activity;

    RegisterEmailFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == true) {
            activity.repwdIcon.setImageResource(R.drawable.iccon_11);

        } else {
            activity.repwdIcon.setImageResource(R.drawable.iccon_14);

        }
    }
}
