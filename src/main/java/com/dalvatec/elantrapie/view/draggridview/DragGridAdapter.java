package com.dalvatec.elantrapie.view.draggridview;

/**
 * What DragGridView asks of its adapter while a cell is dragged.
 */
public interface DragGridAdapter {

    /** Draws the cell at position as a gap; -1 shows every cell. */
    void setHideItem(int position);

    /** Moves the item at oldPosition to newPosition. */
    void reorderItems(int oldPosition, int newPosition);
}
