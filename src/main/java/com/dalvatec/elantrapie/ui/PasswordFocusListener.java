/*
 * Focus listener for the login password field. It marks its icon selected while the field has
 * focus and checks the trimmed text with Validator.checkVerifyCode when focus leaves.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;
    final ImageView selectIcon;

    PasswordFocusListener(LoginActivity loginActivity, ImageView imageView){
        activity = loginActivity;
        selectIcon = imageView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The icon's selected state follows focus exactly, so the same icon shows which field is
        // active.
        if(hasFocus){
            selectIcon.setSelected(true);
        }else{
            selectIcon.setSelected(false);

            Validator
                    .checkVerifyCode(activity.login_password.getText().toString().trim());

        }
    }
}
