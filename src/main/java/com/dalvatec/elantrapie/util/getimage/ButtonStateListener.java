/*
 * Mirrors the selection count onto the picker's confirm button, which it reaches through the
 * handler's activity; the grid adapter calls it after every checkbox tap.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.graphics.Color;

class ButtonStateListener implements ImageGridAdapter.OnCountChangeListener {

    final ImageHandler handler;


    ButtonStateListener(ImageHandler h) {
        handler = h;
    }

    @Override
    public void onCountChanged(int count) {

        if (count > 0) {
            handler.activity.confirmButton.setEnabled(true);
            handler.activity.confirmButton.setBackgroundColor(Color.TRANSPARENT);
            // Example: one image picked with maxCount 1 gives the label (1/1) ahead of the confirm
            // text.
            handler.activity.confirmButton.setText("(" + count + "/" + handler.activity.maxCount + ") 确定");
        } else {
            handler.activity.confirmButton.setEnabled(false);
            handler.activity.confirmButton.setBackgroundColor(Color.TRANSPARENT);
            handler.activity.confirmButton.setText("确定");
        }
    }

}
