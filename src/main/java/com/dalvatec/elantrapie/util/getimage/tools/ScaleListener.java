package com.dalvatec.elantrapie.util.getimage.tools;

import android.view.ScaleGestureDetector;

/**
 * Hands a pinch to the detector's TouchListener as a scale factor around the focus point.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final TouchDetector detector;

    ScaleListener(TouchDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        float scaleFactor = scaleDetector.getScaleFactor();
        // A zero span can give NaN or infinity, which would break the image matrix.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        detector.listener.onScale(scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {
    }
}
