/*
 * Handler that takes a friend list carried in a message and installs a new FriendAdapter built
 * from it on the friend list view.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Handler;
import android.os.Message;

import com.dalvatec.elantrapie.adapter.FriendAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;

import java.util.List;

class FriendListHandler extends Handler {
    final MineFriendActivity activity;

    FriendListHandler(MineFriendActivity mineFriendActivity){
        activity = mineFriendActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This is an unchecked cast, so msg.obj must be a List of UserInfo or null. A null list
        // leaves the current adapter in place.
        List<UserInfo> list = (List<UserInfo>) msg.obj;

        if (list != null) {
            activity.friendAdapter = new FriendAdapter(list, activity, activity.handler, activity.friendList);

            activity.friendListView.setAdapter(activity.friendAdapter);
        }
    }

}
