/*
 * Both touch hooks update touchX and touchY, so onItemLongClick, which gets no event, knows where
 * the finger is. A long press sets dragPosition, snapshots the cell and hides it. From then on,
 * onInterceptTouchEvent claims every event, onTouchEvent moves the item into each cell the finger
 * reaches, and dispatchDraw paints the snapshot under the finger. An up or cancel event ends the
 * drag.
 */
package com.dalvatec.elantrapie.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells are moved by a long press and a drag. The adapter must be a DragGridAdapter:
 * the dragged cell's place is shown as a gap (setHideItem), each cell the finger reaches takes the
 * item (reorderItems), and letting go shows all cells again.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    /**
     * INVALID_POSITION means no drag is running.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    private float touchX;
    private float touchY;
    private float offsetX;
    private float offsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        // Keeps the finger's spot inside the cell: a touch at (250, 400) on a cell at (200, 300)
        // gives (50, 100), so the snapshot does not jump to put its corner under the finger.
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        // Bitmap.createBitmap rejects a zero size; without a snapshot the items are still
        // reordered, but nothing is drawn under the finger.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragImage));
        }
        ((DragGridAdapter) getAdapter()).setHideItem(position);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        // The adapter must implement DragGridAdapter, or this cast fails.
        DragGridAdapter adapter = (DragGridAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) touchX, (int) touchY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    // The item now lives at position, so the gap moves there too.
                    adapter.reorderItems(dragPosition, position);
                    adapter.setHideItem(position);
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                dragImage = null;
                adapter.setHideItem(-1);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The dragged cell follows the finger.
        if (dragPosition != INVALID_POSITION && dragImage != null) {
            canvas.drawBitmap(dragImage, touchX - offsetX, touchY - offsetY, null);
        }
    }
}
