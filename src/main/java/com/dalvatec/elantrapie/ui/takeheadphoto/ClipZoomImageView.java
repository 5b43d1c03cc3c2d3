/*
 * Keeps one image matrix so the picture covers the clip square. place() fits the image once per
 * image and view size. Each later change (a pinch in onScale, a drag in onTouchEvent, a frame of
 * AutoScaleRunnable) posts a scale or translation onto the same matrix and then calls
 * coverSquare() to pull any uncovered edge back. The scale is read back from the matrix, and
 * initScale is the floor of every pinch. isAutoScale pauses drags while an animated zoom runs.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image under the clip square: pinch to zoom (up to four times initScale), drag, and a double
 * tap (ClipDoubleTapListener) toggles between initScale and doubleTapScale. The image always
 * covers the square, horizontalPadding from the left and right edges and centred vertically.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Static, so every instance shares it; place() overwrites it with twice the latest initScale.
     */
    static float doubleTapScale = 2f;

    /** The scale at which the image just covers the clip square. */
    float initScale = 1f;
    /** True while an AutoScaleRunnable runs. */
    boolean isAutoScale;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int horizontalPadding;
    private boolean placed;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new ClipDoubleTapListener(this));
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Reads the x scale only, which equals the zoom while the matrix gets only uniform scales and
     * translations.
     */
    final float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The side of the clip square in this view's pixels. */
    int clipSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        placed = false;
        place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A new size refits the image, which drops any zoom the user made.
            placed = false;
        }
        place();
    }

    /** Scales the image to cover the square and centres it, once per image and size. */
    private void place() {
        Drawable drawable = getDrawable();
        // Before the first layout the width is 0, so this returns and onLayout calls place()
        // again.
        if (placed || drawable == null || getWidth() == 0 || clipSize() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The larger ratio makes the shorter side fill the square: a square of 960 and an image of
        // 1200 by 800 give max(0.8, 1.2) = 1.2, so the image becomes 1440 by 960.
        initScale = Math.max(clipSize() * 1f / dw, clipSize() * 1f / dh);
        doubleTapScale = initScale * 2;
        matrix.reset();
        // Translating first centres the unscaled image in the view; scaling about the view centre
        // then keeps it centred.
        matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        matrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
        placed = true;
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Moves the image back over any edge of the square it uncovered. */
    private void coverSquare() {
        RectF rect = imageRect();
        float left = horizontalPadding;
        float right = getWidth() - horizontalPadding;
        float top = (getHeight() - clipSize()) / 2f;
        float bottom = top + clipSize();
        float dx = 0, dy = 0;
        // Only one side per axis is corrected, since an image at least as large as the square
        // cannot uncover both edges at once.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamped and applied as a ratio so the result lands exactly on the limit: initScale 1.2,
        // scale 4.5 and factor 1.2 give 5.4, clamped to 4.8, so the matrix scales by 4.8 / 4.5.
        float target = Math.max(initScale, Math.min(initScale * 4, scale * factor));
        matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
        coverSquare();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the double-tap detector reports as handled is kept from both the pinch and the
        // drag.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        // The drag follows the centre of all fingers; a change in their number restarts it.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding a second finger moves the centre halfway toward it; resetting lastX and lastY
        // here keeps that jump from counting as a drag.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored during an animated zoom, but the last position still moves on
                // so the drag resumes without a jump.
                if (!isAutoScale) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    coverSquare();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /** Steps the scale toward targetScale around (x, y), one frame at a time. */
    class AutoScaleRunnable implements Runnable {
        static final float BIGGER = 1.07f;
        static final float SMALLER = 0.93f;

        private final float targetScale;
        private final float x;
        private final float y;
        private final float step;

        AutoScaleRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
            // The direction is fixed from the scale at construction: 7% up or down per frame.
            step = getScale() < targetScale ? BIGGER : SMALLER;
        }

        @Override
        public void run() {
            matrix.postScale(step, step, x, y);
            coverSquare();
            float scale = getScale();
            if ((step > 1f && scale < targetScale) || (step < 1f && scale > targetScale)) {
                postDelayed(this, 16);
            } else {
                // The loop overshoots by up to one step, so this ratio lands exactly on the
                // target, e.g. 2.4 / 2.46.
                float last = targetScale / scale;
                matrix.postScale(last, last, x, y);
                coverSquare();
                isAutoScale = false;
            }
        }
    }
}
