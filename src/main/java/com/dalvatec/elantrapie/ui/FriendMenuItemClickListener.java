/*
 * Handles taps on swipe menu items in the friend list. Menu index 0 looks up the friend at the
 * swiped position and sends that friend's id with DeleteFriendRequest. FriendDeleteCallback gets
 * the reply together with the position.
 */
package com.dalvatec.elantrapie.ui;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalvatec.elantrapie.http.DeleteFriendRequest;
import com.dalvatec.elantrapie.util.LogUtil;

class FriendMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MineFriendActivity activity;

    FriendMenuItemClickListener(MineFriendActivity mineFriendActivity){
        activity = mineFriendActivity;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                LogUtil.log(this, "position:" + position
                        + "friend_id:");
                final int friend_id = activity.friendList
                        .get(position).id;
                DeleteFriendRequest friendRequest = new DeleteFriendRequest();
                friendRequest.deleteFriend(friend_id, new FriendDeleteCallback(this, position));

                break;

        }
        // Returning false lets the swipe menu list close the open menu after the tap.
        return false;
    }
}
