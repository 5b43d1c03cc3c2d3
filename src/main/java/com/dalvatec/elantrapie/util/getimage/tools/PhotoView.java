/*
 * Draws the image through drawMatrix, which applyMatrix() rebuilds as baseMatrix followed by
 * suppMatrix. baseMatrix is the centred fit and is recomputed whenever the drawable or the view
 * frame changes. suppMatrix holds the user's zoom and offset and is reset only for a new drawable.
 * TouchDetector calls onDrag, onScale and onFling; each changes suppMatrix and then calls
 * keepInBounds(). A fling runs as a FlingRunnable that reposts itself each animation frame until
 * the OverScroller stops.
 */
package com.dalvatec.elantrapie.util.getimage.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Full-screen image that fits the view and can be zoomed with two fingers (up to MAX_SCALE),
 * dragged and flung while zoomed. Gestures come from TouchDetector.
 */
public class PhotoView extends ImageView implements TouchDetector.TouchListener {

    static final float MAX_SCALE = 3f;

    private final TouchDetector touchDetector;
    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and drag on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final OverScroller scroller;

    public PhotoView(Context context) {
        super(context);
        // MATRIX makes ImageView draw with the matrix passed to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        touchDetector = TouchDetector.create(context, this);
        scroller = new OverScroller(context);
    }

    /** The zoom the user added to the fitted image; 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A 2000 by 1000 image in a 1080 by 1920 view scales by 0.54 to 1080 by 540, with 690
            // px above it.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after the fit, so zoom and drag work in view pixels.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /** Moves the image back so that it covers the view where it can, and stays centred where it can't. */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // An image 540 wide in a 1080-wide view with left at 100 gets dx = 270 - 100 = 170.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling, and FlingRunnable then ends.
            scroller.forceFinished(true);
        }
        boolean handled = touchDetector.onTouchEvent(event);
        // Unzoomed, a one-finger drag belongs to the ViewPager around this view.
        if (getParent() != null) {
            // While a pinch is in progress or the image is zoomed in, the parent may not take the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(touchDetector.isInProgress() || getScale() > 1f);
        }
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (touchDetector.isInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        keepInBounds();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (getScale() <= 1f) {
            return;
        }
        // The scroller starts at 0, 0, matching FlingRunnable's initial lastX and lastY. Its range
        // is four view sizes each way, and keepInBounds() still stops the image at its edges.
        scroller.fling(0, 0, (int) -velocityX, (int) -velocityY,
                -getWidth() * 4, getWidth() * 4, -getHeight() * 4, getHeight() * 4);
        post(new FlingRunnable());
    }

    @Override
    public void onScale(float scale, float originX, float originY) {
        // A scale of 2.5 and a pinch of 1.5 give 3.75, clamped to 3, so suppMatrix scales by 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * scale));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, originX, originY);
        keepInBounds();
    }

    private class FlingRunnable implements Runnable {
        private int lastX;
        private int lastY;

        @Override
        public void run() {
            // Returns false once the fling has ended or was force-finished, which stops the
            // reposting.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            // Applies only the distance moved since the previous frame.
            suppMatrix.postTranslate(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
            lastX = scroller.getCurrX();
            lastY = scroller.getCurrY();
            keepInBounds();
            postOnAnimation(this);
        }
    }
}
