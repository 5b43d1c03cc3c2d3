/*
 * Double-tap handler for ClipZoomImageView that toggles zoom around the tap point. Below
 * doubleTapScale it animates up to that scale; otherwise it animates back to the view's initScale.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClipDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final ClipZoomImageView view;

    ClipDoubleTapListener(ClipZoomImageView clipZoomImageView) {
        this.view = clipZoomImageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A tap during a running animation is consumed without starting another.
        if (view.isAutoScale){
            return true;
        }
        float x = e.getX();
        float y = e.getY();

        if (view.getScale() < ClipZoomImageView.doubleTapScale) {
            // The runnable is posted after 16 ms. Setting isAutoScale straight after blocks
            // further double taps until the flag is cleared.
            view.postDelayed(view.new AutoScaleRunnable(ClipZoomImageView.doubleTapScale, x, y), 16);
            view.isAutoScale = true;
        } else {
            view.postDelayed(view.new AutoScaleRunnable(view.initScale, x, y), 16);
            view.isAutoScale = true;
        }

        return true;
    }
}
