/*
 * Swipe menu creator that adds no items for any view type, so a row swiped with it opens an empty
 * menu.
 */
package com.dalvatec.elantrapie.ui;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;

class EmptyMenuCreator implements SwipeMenuCreator {
	final MineFriendActivity activity;
	
	EmptyMenuCreator(MineFriendActivity mineFriendActivity){
		activity = mineFriendActivity;
	}
	
	@Override
	public void create(SwipeMenu menu) {
		switch (menu.getViewType()) {
			case 0:
			
				break;
		}
	}
};
