/*
 * Focus listener for the login phone field. It selects its icon while the field has focus and,
 * when focus leaves, disables the verification code button if the trimmed number fails
 * Validator.checkMobile.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;
    final ImageView selectIcon;

    PhoneFocusListener(LoginActivity loginActivity, ImageView imageView){
        activity = loginActivity;
        selectIcon = imageView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            selectIcon.setSelected(true);
        }else{
            selectIcon.setSelected(false);
            boolean mobile = Validator.checkMobile(activity.login_phonenum.getText().toString().trim());
            // This path can only disable the button. A valid number leaves it as
            // LoginPhoneTextWatcher last set it.
            if(!mobile){
                activity.mVerification_bt.setEnabled(false);
            }
        }
    }
}
