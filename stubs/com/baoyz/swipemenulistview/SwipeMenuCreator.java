// Stands in for the swipe-menu list library (com.baoyz.swipemenulistview): builds the menu a row
// shows when it is swiped to the left.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
