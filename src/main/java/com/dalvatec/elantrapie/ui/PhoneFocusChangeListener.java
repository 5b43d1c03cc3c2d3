/*
 * Selects the phone field's icon while the field has focus; when focus leaves, it runs the mobile
 * number check on the trimmed text.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.ImageView;

import com.dalvatec.elantrapie.util.Validator;

/**
 * 电话号码获取焦点监听
 */
class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;
    final ImageView imageView;

    PhoneFocusChangeListener(ForgetPasswordActivity activity,
                             ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
            // Nothing here uses what checkMobile returns, so leaving the field never stops focus
            // from moving on.
            Validator.checkMobile(activity.forgetpwd_phonenum.getText().toString()
                    .trim());
        }
    }
}
