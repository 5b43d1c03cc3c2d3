/*
 * Turns a stream of MotionEvents into drag, fling and scale callbacks on a TouchListener. The
 * static factory picks one of three nested detectors by SDK level, each extending the one before
 * it. SingleTouchDetector holds the slop, drag and fling logic, MultiTouchDetector makes that
 * logic follow one chosen pointer by overriding getTouchX and getTouchY, and ScaleTouchDetector
 * also feeds every event to a ScaleGestureDetector. The listener is set by the factory after
 * construction and is called without a null check, so detectors should come from create, and every
 * event of a gesture, from down to up or cancel, must reach onTouchEvent.
 */
package com.dalvatec.elantrapie.util.getimage.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchDetector {
    /**
     * Example: on SDK level 7 the first test fails and the second passes, so a MultiTouchDetector
     * is built; level 8 and above get a ScaleTouchDetector.
     */
    public static TouchDetector create(Context context, TouchListener listener) {
        TouchDetector detector;
        if (Build.VERSION.SDK_INT < 5) {
            detector = new SingleTouchDetector(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            detector = new MultiTouchDetector(context);
        } else {
            detector = new ScaleTouchDetector(context);
        }
        detector.listener = listener;
        return detector;
    }

    /**
     * Package-private so the nested detectors can call it; nothing checks it for null before
     * onDrag or onFling.
     */
    TouchListener listener;

    /**
     * True only while ScaleTouchDetector's scale gesture is under way; the other two detectors
     * always return false.
     */
    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent event);

    public interface TouchListener {
        /**
         * Called when the user drags one finger across the screen.
         *
         * @param dx The delta-x since the last call.
         * @param dy The delta-y since the last call.
         */
        void onDrag(float dx, float dy);

        /**
         * Called when the user has begun their drag and let go. The velocities
         * are in pixels per second.
         *
         * @param startX    The x of the last touch.
         * @param startY    The y of the last touch.
         * @param velocityX The negated velocity along X of the drag.
         * @param velocityY The negated velocity along Y of the drag.
         */
        void onFling(float startX, float startY, float velocityX,
                     float velocityY);

        /**
         * Called when the user scales two fingers in contact.
         */
        void onScale(float scale, float originX, float originY);
    }

    private static class SingleTouchDetector extends TouchDetector {
        /**
         * Last position used for drag deltas; it stays at the down point until the slop is
         * crossed, then follows each reported move.
         */
        float lastX;
        float lastY;
        /**
         * Read from ViewConfiguration in pixels per second, scaled for the screen; a release
         * slower than this on both axes gives no fling.
         */
        final float minFlingVelocity;
        final float touchSlop;
        /**
         * Obtained on ACTION_DOWN and recycled and set to null on ACTION_UP or ACTION_CANCEL, so
         * it is null between gestures.
         */
        private VelocityTracker velocityTracker;
        private boolean dragging;

        public SingleTouchDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean isInProgress() {
            // has no multi-touch
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The raw action is compared without masking, so pointer-down and pointer-up actions
            // match no case here and are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getTouchX(event);
                    lastY = getTouchY(event);
                    // Each gesture starts undecided; a tap that never moves past the slop reaches
                    // ACTION_UP with dragging false and produces no fling.
                    dragging = false;
                    break;

                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (velocityTracker == null) {
                            break;
                        }
                        lastX = getTouchX(event);
                        lastY = getTouchY(event);
                        // Compute velocity within the last 1000ms
                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocities in pixels per second, the same unit as
                        // minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();
                        // If the velocity is greater than minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The velocities are negated before they reach the listener: a fast
                            // swipe to the right with vX 1500 arrives as -1500.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                    // Recycle Velocity Tracker
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float x = getTouchX(event), y = getTouchY(event);
                    float dx = x - lastX, dy = y - lastY;
                    // lastX and lastY do not move before the slop is crossed, so the distance is
                    // from the down point: with a slop of 8, a move of dx 6, dy 8 is 10 away,
                    // starts the drag, and that first onDrag gets the whole 6, 8.
                    if (!dragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        // The tracker records only the down event, moves made while dragging, and
                        // the final up event.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
            }
            // Returning true for every action, handled or not, keeps the rest of the gesture
            // coming to this detector.
            return true;
        }

        /**
         * Reads the first pointer here; MultiTouchDetector overrides it to read the tracked
         * pointer instead.
         */
        float getTouchX(MotionEvent event) {
            return event.getX();
        }

        float getTouchY(MotionEvent event) {
            return event.getY();
        }
    }

    /**
     * Keeps drag tracking on one pointer id: when that finger lifts while another stays down, it
     * switches to the other finger and moves lastX and lastY to it, so the next delta does not
     * jump.
     */
    @TargetApi(5)
    private static class MultiTouchDetector extends SingleTouchDetector {
        private int pointerIndex = 0;
        /**
         * -1 means no pointer is tracked; set on ACTION_UP and ACTION_CANCEL.
         */
        private int pointerId = -1;

        public MultiTouchDetector(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // This local shadows the pointerIndex field; it is the index of the finger
                    // going up, taken from the action's pointer-index bits.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int ptId = event.getPointerId(pointerIndex);
                    if (ptId == pointerId) {
                        // Only indexes 0 and 1 are considered: if index 0 lifts, pointer 1 takes
                        // over, otherwise pointer 0 does.
                        final int newIndex = pointerIndex == 0 ? 1 : 0;
                        pointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pointerId = -1;
                    break;
            }
            // Runs for every action before the base logic, so getTouchX and getTouchY inside
            // super.onTouchEvent read the tracked pointer; with no tracked pointer it looks up id
            // 0.
            this.pointerIndex = event.findPointerIndex(pointerId != -1 ? pointerId : 0);
            return super.onTouchEvent(event);
        }

        @Override
        float getTouchX(MotionEvent event) {
            float x;
            try {
                // If the index is not valid for this event and the call throws, the first
                // pointer's coordinate is used instead; getTouchY does the same.
                x = event.getX(pointerIndex);
            } catch (Exception e) {
                x = event.getX();
            }
            return x;
        }

        @Override
        float getTouchY(MotionEvent event) {
            float y;
            try {
                y = event.getY(pointerIndex);
            } catch (Exception e) {
                y = event.getY();
            }
            return y;
        }
    }

    @TargetApi(8)
    private static class ScaleTouchDetector extends MultiTouchDetector {
        private final ScaleGestureDetector scaleDetector;
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);

        public ScaleTouchDetector(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees each event first, then the same event goes through the
            // pointer-tracking and drag logic.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }
}
