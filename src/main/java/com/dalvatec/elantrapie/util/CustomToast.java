/*
 * Shows a centred short toast whose custom layout carries the text and one of two icons picked by
 * the flag. One Toast is created lazily and reused, so each call replaces the previous toast's
 * view instead of queueing a new toast.
 */
package com.dalvatec.elantrapie.util;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;

/**
 * 自定义吐丝
 * <p/>
 * showToast
 * @param text
 * @param tag 更改图标
 *            true 更改为勾
 *            false 更改为x
 */
public class CustomToast {

    /**
     * Built on first use from the application context, so it is not tied to any activity.
     */
    private static Toast toast;

    public static void showToast(String text, boolean tag) {
        if (toast == null) {
            toast = Toast.makeText(PieApplication.getContext(), text, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A fresh layout is inflated on every call and set as the toast's view. The text given to
        // makeText on first creation is therefore never what appears.
        RelativeLayout inflate = (RelativeLayout) View.inflate(PieApplication.getContext(), R.layout.toast_item, null);
        TextView textView = (TextView) inflate.findViewById(R.id.toast_text_content);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.dialog_image);
        textView.setText(text);
        if (tag) {
            imageView.setImageResource(R.drawable.enter_03);
        } else {
            imageView.setImageResource(R.drawable.enter_08);
        }
        toast.setView(inflate);
        toast.show();
    }
}
