/*
 * Shows short toasts through one lazily created Toast, so quick repeated calls change the text of
 * the same toast instead of queueing new ones.
 */
package com.dalvatec.elantrapie.util;

import android.widget.Toast;

import com.dalvatec.elantrapie.application.PieApplication;

/**
 * 单例吐丝
 */
public class SingleToast {

    private static Toast toast;

    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(PieApplication.getContext(), text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
}
